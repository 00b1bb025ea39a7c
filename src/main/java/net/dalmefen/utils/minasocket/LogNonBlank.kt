/*
 * Logs a value under the ConnectService tag, skipping empty or whitespace-only strings.
 */
package net.dalmefen.utils.minasocket

import net.dalmefen.utils.LogUtil

private fun logNonBlank(value: String) {
    if (value.isNotBlank()) {
        LogUtil.i("ConnectService", value)
    }
}

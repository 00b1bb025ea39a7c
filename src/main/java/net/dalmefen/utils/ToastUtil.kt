/*
 * Shows the text as a short toast; a null context shows nothing.
 */
package net.dalmefen.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun shortShow(context: Context?, text: String) {
        context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Emits the xrevent/files/ path under the service's filesDir, with a trailing slash, once per
 * collection.
 */
package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

//安卓读取当前应用数据存储路径
internal fun ConnectService.filesDirFlow(): Flow<String> {
    return flow {
        emit("$filesDir/xrevent/files/")
    }
}

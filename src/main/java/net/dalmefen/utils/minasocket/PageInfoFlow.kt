/*
 * Wraps the service's pageInfoEntities list in a cold flow that reads and emits it once per
 * collection.
 */
package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.dalmefen.entity.PageInfoEntity

//页面信息流
private fun ConnectService.pageInfoFlow(): Flow<List<PageInfoEntity>> {
    return flow {
        emit(pageInfoEntities)
    }
}

/*
 * Wraps the service's eventInfoEntities list in a cold flow that reads and emits it once per
 * collection.
 */
package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.dalmefen.entity.EventInfoEntity

//事件信息流
private fun ConnectService.eventInfoFlow(): Flow<List<EventInfoEntity>> {
    return flow {
        emit(eventInfoEntities)
    }
}

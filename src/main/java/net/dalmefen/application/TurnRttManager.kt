/*
 * Measures round-trip times to the ICE servers and turns them into a JSON summary. start() loads
 * the server list, opens one TurnWebSocket per distinct IP and runs getTurnRtts on a ticker. Each
 * socket reports back through onTurnRtt, which files the time into that IP's bounded queue.
 * getTurnRtts serializes every queue with its port and caches the result in LoginManager. The
 * three collections are touched from socket callbacks and from the ticker thread, so each access
 * holds this object's lock.
 */
package net.dalmefen.application

import com.alibaba.fastjson.JSON

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import net.dalmefen.http.Apis
import net.dalmefen.utils.LimitQueue
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.tickerFlow
import net.dalmefen.utils.minasocket.StunInfoEntity

object TurnRttManager : OnTurnRttListener {

    private val TAG = "ZoneRttManager"

    private val turnWebSocketList = mutableListOf<TurnWebSocket>()

    private val pingQueueMap = mutableMapOf<String, LimitQueue<Long>>()

    private val pingIPPortMap = mutableMapOf<String, String>()

    private val scope: CoroutineScope = CoroutineScope(newSingleThreadContext("weboskcetHeart"))

    private var tickerJob: Job? = null

    fun start() {
        LogUtil.i(TAG, "start")
        // Tears down the sockets, the queues and any earlier ticker first, so calling start again
        // does not stack connections.
        closeAll()
        val entitys = Apis.loadIceServers()
        synchronized(this) { entitys?.let { list ->
            list.forEach {
                it.ip?.let { ip ->
                    if (!pingQueueMap.containsKey(ip)) {
                        pingQueueMap[ip] = LimitQueue<Long>(LoginManager.getSavePingCount())
                        if (!pingIPPortMap.containsKey(ip)) {
                            pingIPPortMap[ip] = it.port ?: ""
                        }
                        turnWebSocketList.add(TurnWebSocket(it, TurnRttManager))
                    }
                }
            }
        } }
        tickerJob = tickerFlow(10000).onEach {
            getTurnRtts()
        }.launchIn(scope)
    }

    @Synchronized
    override fun onTurnRtt(ip: String, rtt: Long) {
        pingQueueMap[ip]?.offer(rtt)
    }

    @Synchronized
    fun getTurnRtts(): String {
        val stunInfoList = mutableListOf<StunInfoEntity>()
        pingQueueMap.forEach {
            stunInfoList.add(
                StunInfoEntity(
                    it.key, pingIPPortMap[it.key] ?: "",
                    it.value.toList().joinToString(separator = ",") {
                        it.toString()
                    }
                )
            )
        }
        var stunInfo = ""
        // When no server has been measured, the last cached summary is reused instead of being
        // overwritten with an empty list.
        if (stunInfoList.isEmpty() && LoginManager.lastStunInfo.isNotBlank()) {
            stunInfo = LoginManager.lastStunInfo
        } else {
            stunInfo = JSON.toJSONString(stunInfoList)
            LogUtil.i(TAG, "get stunInfo :${stunInfo}")
            LoginManager.lastStunInfo = stunInfo
        }
        return stunInfo
    }

    @Synchronized
    fun closeAll() {
        tickerJob?.cancel()
        turnWebSocketList.forEach {
            it.close()
        }
        turnWebSocketList.clear()
        pingQueueMap.clear()
        pingIPPortMap.clear()
    }

    fun destory() {
        closeAll()
        scope.cancel()
    }
}

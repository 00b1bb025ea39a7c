/*
 * Turns pending page and event lists into newline-terminated JSON records, each stamped with the
 * login token, session uuid, platform and creation time, and concatenates them into one string.
 */
package net.dalmefen.utils.minasocket

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.EventInfoEntity
import net.dalmefen.entity.PageInfoEntity

/**
 * Builds a newline-separated string payload from page-info and event-info lists so they are ready to send.
 */
internal class PageInfoPayloadBuilder {
    fun build(pageInfos: List<PageInfoEntity>, eventInfos: List<EventInfoEntity>): String {
        var sendObjStr = ""
        // Each non-empty list yields one line: two page infos and one event info give two lines,
        // page first, then event. Two empty lists return the empty string.
        if (pageInfos.isNotEmpty()) {
            val eventInfoJsonArray = JSON.toJSONString(pageInfos)
            val sendObj = JSONObject().apply {
                put("token", LoginManager.getToken())
                put("uuid", LoginManager.getSessionId())
                put("resource", "android")
                put("createTime", System.currentTimeMillis().toString())
                put("type", "page")
                put("info", eventInfoJsonArray)
            }
            sendObjStr += "$sendObj\n"
        }

        if (eventInfos.isNotEmpty()) {
            // The list is serialized to a JSON text first, so the info field holds it as a string
            // value rather than as a nested array.
            val eventInfoJsonArray = JSON.toJSONString(eventInfos)
            val sendObj = JSONObject().apply {
                put("token", LoginManager.getToken())
                put("uuid", LoginManager.getSessionId())
                put("resource", "android")
                put("type", "event")
                put("createTime", System.currentTimeMillis().toString())
                put("info", eventInfoJsonArray)
            }
            sendObjStr += "$sendObj\n"
        }

        return sendObjStr
    }
}

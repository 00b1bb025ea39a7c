/*
 * Builds one JSON line of type keyboardUseTime, carrying the token, session uuid and serialized
 * entities, and adds it after the existing payload text.
 */
package net.dalmefen.utils.minasocket

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.KeyboardTimeEntity

/**
 * Appends a keyboard-usage record to the outgoing payload string.
 */
internal class KeyboardTimeUsageAppender {
    fun append(sendObjStr: String, keyboardTimeEntities: List<KeyboardTimeEntity>): String {
        var updatedPayload = sendObjStr
        // An empty list returns the input unchanged; otherwise exactly one record line, ending in
        // a newline, is appended after whatever the input already held.
        if (keyboardTimeEntities.isNotEmpty()) {
            val sendObjKeyboardTime = JSONObject().apply {
                put("token", LoginManager.getToken())
                put("uuid", LoginManager.getSessionId())
                put("resource", "android")
                put("createTime", System.currentTimeMillis().toString())
                put("type", "keyboardUseTime")
                put("info", JSON.toJSONString(keyboardTimeEntities))
            }
            updatedPayload += "$sendObjKeyboardTime\n"
        }
        return updatedPayload
    }
}

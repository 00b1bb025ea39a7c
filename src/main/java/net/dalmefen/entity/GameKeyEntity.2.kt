package net.dalmefen.entity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import net.dalmefen.utils.LogUtil
import java.net.URLDecoder

/**
 * Returns the keys parsed before any failure. Errors are logged, never thrown, so bad input gives
 * a partial or empty list.
 */
fun iosKeyboardAttrToAndroid(attr: String, typeCode: String?): MutableList<GameKeyEntity> {
    val list = mutableListOf<GameKeyEntity>()
    val newAttr = URLDecoder.decode(attr)
    LogUtil.i("IosGameKeyEntity", "newAttr:$newAttr")
    try {
        val jsonArray: JSONArray = JSON.parseArray(newAttr)

        jsonArray.forEach {
            it as JSONObject
            val entity = JSONObject.parseObject(it.toString(), IosGameKeyEntity::class.java)
            // Read explicitly as ints; a missing field gives 0.
            entity.isHold = it.getIntValue("isHold")
            entity.isCircleView = it.getIntValue("isCircleView")
            list.add(GameKeyEntity(entity, typeCode))
            LogUtil.i(
                "IosGameKeyEntity",
                "code:${it.getIntValue("keyCode")} isHold:${it.getIntValue("isHold")}"
            )
        }

    } catch (e: Exception) {
        LogUtil.e("IosGameKeyEntity", e.message, e)
    }
    return list
}

package net.dalmefen.utils

import com.alibaba.fastjson.JSON

object JsonUtil {
    /** The list that a JSON array text holds; empty for blank text. */
    @JvmStatic
    fun <T> fromJsonArray(json: String?, clazz: Class<T>): List<T> =
        if (json.isNullOrBlank()) emptyList() else JSON.parseArray(json, clazz) ?: emptyList()
}

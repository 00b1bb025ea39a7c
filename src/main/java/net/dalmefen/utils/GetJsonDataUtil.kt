/*
 * Loads picker data from an asset file and parses it into JsonBean items; a file that cannot be
 * read gives "", which parseData turns into an empty list, as it does a blank text or a null
 * parse.
 */
package net.dalmefen.utils

import android.content.Context
import com.alibaba.fastjson.JSON
import net.dalmefen.activity.addaddress.JsonBean

/** Reads the pickers' data (provinces, trades) from a JSON file in assets. */
object GetJsonDataUtil {

    @JvmStatic
    fun getJson(context: Context, fileName: String): String = try {
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        LogUtil.e("GetJsonDataUtil", e.message, e)
        ""
    }

    @JvmStatic
    fun parseData(json: String): MutableList<JsonBean> =
        if (json.isBlank()) ArrayList() else JSON.parseArray(json, JsonBean::class.java) ?: ArrayList()
}

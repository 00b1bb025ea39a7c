package net.dalmefen.http

import com.alibaba.fastjson.JSON
import net.dalmefen.utils.LogUtil

/**
 * The app's own ads, kept by their location after listAllAdvertise answered.
 */
object XrAdUtil {

    private val adsByLocation = HashMap<String, XrAdEntity>()

    /**
     * Keeps the ads of the list (JSON objects as the server sent them) by location; a later ad
     * for the same location replaces an earlier one.
     */
    fun parseAdList(ads: List<*>) {
        adsByLocation.clear()
        ads.forEach { item ->
            try {
                val ad = JSON.parseObject(JSON.toJSONString(item), XrAdEntity::class.java)
                ad?.adverlocation?.let { adsByLocation[it] = ad }
            } catch (e: Exception) {
                LogUtil.e("XrAdUtil", e.message, e)
            }
        }
    }

    /**
     * The ad to show at location, or null when there is none or it is switched off
     * (adverisshow "0").
     */
    fun loadAd(location: String): XrAdEntity? = adsByLocation[location]?.takeIf { it.adverisshow != "0" }
}

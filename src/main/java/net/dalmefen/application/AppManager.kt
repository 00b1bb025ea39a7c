/*
 * Caches the game and video search-history strings, backed by preferences. Each getter loads its
 * key only while its field is null, and each setter writes through at once; a null is never
 * cached, so every read of it queries the preferences again.
 */
package net.dalmefen.application

import net.dalmefen.utils.PreferencesUtils

object AppManager {

    /**
     * 获取游戏搜索记录，使用sp存储
     */
    var searchHistory: String? = null
        get() {
            if (field == null) {
                field = PreferencesUtils.getStr("searchhistory", null)
            }
            return field
        }
        set(value) {
            field = value
            PreferencesUtils.putStr("searchhistory", value)
        }


    /**
     * 视频搜索记录，使用sp存储
     */
    var videoSearchHistory: String? = null
        get() {
            if (field == null) {
                field = PreferencesUtils.getStr("videosearchhistory", null)
            }
            return field
        }
        set(value) {
            field = value
            PreferencesUtils.putStr("videosearchhistory", value)
        }
}

/*
 * Search reply pairing matched keywords with matched videos; both may be null.
 */
package net.dalmefen.activity.videosearch

import net.dalmefen.fragment.videos.TiktokBean

class VideoSeachBean(var keywords: List<videokeywordsBean>? = null, var video: List<TiktokBean>? = null)

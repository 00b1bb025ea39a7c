/*
 * Holds suggested-search and hot-content word lists; either may be null.
 */
package net.dalmefen.activity.videosearch

class VideoHotWantBean(var wantSarch: List<String>? = null, var hotcontent: List<String>? = null)

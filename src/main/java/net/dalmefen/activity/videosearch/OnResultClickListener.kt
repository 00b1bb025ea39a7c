/*
 * Reports taps on a search result or its play button, with list and position.
 */
package net.dalmefen.activity.videosearch

import net.dalmefen.fragment.videos.NewTiktokBean

interface OnResultClickListener {

    fun onclick(mVideos: List<NewTiktokBean>, position: Int)
    fun onPlayVideo(mVideos: List<NewTiktokBean>, position: Int)
}

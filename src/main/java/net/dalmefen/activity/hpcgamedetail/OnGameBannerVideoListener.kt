/*
 * Banner video callback: implementers must handle the end event, while the start hook defaults to
 * doing nothing.
 */
package net.dalmefen.activity.hpcgamedetail

interface OnGameBannerVideoListener {

    /**
     * 视频开始准备
     */
    fun onvideoPlayBegin() {

    }

    /**
     * 视频播放结束
     */
    fun onVideoPlayEnd(position: Int)

}

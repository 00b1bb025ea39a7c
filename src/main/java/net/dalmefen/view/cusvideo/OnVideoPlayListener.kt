package net.dalmefen.view.cusvideo

/**
 * Callbacks DynamicTXVideoView uses to report playback begin, end and percent progress.
 */
interface OnVideoPlayListener {
    //播放开始
    fun onVideoPlayBegin()
    //播放完成
    fun onVideoPlayEnd()
    //播放进度返回
    fun onVideoProgress(percent: Int)
}

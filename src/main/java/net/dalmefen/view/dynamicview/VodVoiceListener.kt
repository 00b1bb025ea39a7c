/*
 * Callback through which a caller sets whether VOD playback is muted.
 */
package net.dalmefen.view.dynamicview

interface VodVoiceListener {
    //设置VOD播放 是否静音
    fun setVoiceMute(mute: Boolean)
}

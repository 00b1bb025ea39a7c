/*
 * Callbacks a video list item uses to report clicks on its root, voice icon, back-to-portrait
 * button and type tags.
 */
package net.dalmefen.fragment.GoodPlayVideo

import android.widget.ImageView

import net.dalmefen.activity.gamedetail.GameDetailTXVideoView

interface OnPlayItemListener {
    fun RootClick(position: Int, mGamedetailtxVideoView: GameDetailTXVideoView)  //点击roots
    fun LandClick()   // 点击返回竖屏按钮
    fun voiceClick(voice: ImageView)   //点击语音
    fun rootClick(isHongPc: String, videoId: String)
    fun typeclick(typeCode: String)
}

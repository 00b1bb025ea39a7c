/*
 * Click handler that forwards any view click to the small render view's listener as an audio mute
 * toggle.
 */
package net.dalmefen.activity.webrtcconnect

import android.view.View

private class SmallAudioMuteClick(private val renderView: SmallRenderView) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        renderView.listener.onScmallAudioMuteToggle()
    }
}

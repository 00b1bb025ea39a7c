/*
 * Plays the video at the intent's "url" extra full screen and opens a share dialog from the share
 * button. onCreate configures the window, inflates the layout, clears the status-bar inset and
 * starts playback, in that order. The player lives in mVodPlayer, and the lifecycle callbacks
 * pause, resume and stop it. Sharing loads the "imageUrl" extra first and builds the dialog only
 * in loadImage's callback, from the "shareLink", "title" and "imageUrl" extras.
 */
package net.dalmefen.activity.videoplayer

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareType
import net.dalmefen.http.Apis
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.postEnable

class NewVideoPlayerActivity : FragmentActivity() {

    var mVodPlayer: TXVodPlayer? = null
    var id: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags and cutout mode are set before setContentView so the first layout already
        // uses the full-screen, edge-to-edge window.
        configWindow()
        setContentView(R.layout.activity_new_video_player)
        setStatusBarTransparent()
        initVideoView()

        val bgImage = findViewById<ImageView>(R.id.share)
        bgImage.onClick {
            it.postEnable()
            // Nothing is shown until loadImage calls back. The value it hands to the callback (it)
            // becomes the last withUrl argument.
            loadImage(intent.getStringExtra("imageUrl"), this) {
                Consts.setShareApp(false)
                ShareDialogFragment()
                    .withShareChannels(Apis.getShalleChannel()?.teach ?: "")
                    .widthShareType(ShareType.VIDEO)
                    .withVideoId(id ?: "")
                    .widthShareFromType(ShareFromType.GOODLOOK)
                    .withUrl(
                        intent.getStringExtra("shareLink") ?: "",
                        intent.getStringExtra("title"),
                        null,
                        intent.getStringExtra("imageUrl"),
                        it
                    )
                    .show(supportFragmentManager, "")
            }
        }
    }

    private fun initVideoView() {
        // The player is created only once, so a repeat call reuses it and just rebinds the view
        // and restarts the URL.
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
        }
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.txcloudvideoview))
        mVodPlayer?.startPlay(intent.getStringExtra("url"))
    }

    private fun configWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // On Android P and later, short-edges mode lets content draw into a display cutout
            // along the short screen edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the screen awake while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Immersive sticky hides the status and navigation bars, and a swipe shows them only
        // briefly. The layout flags size content as if the bars were absent.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val LayoutParams = window.attributes
        LayoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
        window.attributes = LayoutParams
    }

    private fun setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                val defaultInsets = v.onApplyWindowInsets(insets)
                // Keeps the default left, right and bottom insets but passes Color.TRANSPARENT,
                // the int 0, as the top inset, so content is laid out under the status bar.
                defaultInsets.replaceSystemWindowInsets(
                    defaultInsets.systemWindowInsetLeft,
                    Color.TRANSPARENT,
                    defaultInsets.systemWindowInsetRight,
                    defaultInsets.systemWindowInsetBottom
                )
            }
            // Forces a new inset pass so the listener takes effect now instead of at the next
            // system change.
            ViewCompat.requestApplyInsets(decorView)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume makes playback follow foreground state. onResume
        // also runs right after onCreate has started playback.
        mVodPlayer?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.stopPlay(false)
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
    }

}

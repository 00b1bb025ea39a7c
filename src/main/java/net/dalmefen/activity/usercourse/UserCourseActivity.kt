/*
 * Shows a full-screen course guide for the URL passed in the intent's "courseUrl" extra, and
 * closes the screen when the guide view reports that the user exited. configWindow sets the window
 * flags and features first, and only then does the base class build the content. The back key is
 * consumed, so the guide's exit callback is the only path in this class that finishes the
 * activity.
 */
package net.dalmefen.activity.usercourse

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.userguide.CusUserGuideView
import net.dalmefen.view.userguide.OnUserGuideViewListener

class UserCourseActivity : BaseActivityImpl() {

    override var showTopBar: Boolean = false

    private val TAG = "UserCourseActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before super.onCreate and setContentView, because Window.requestFeature
        // throws once content has been added.
        configWindow()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercourse)
        // If the extra is absent, no guide view is added and the container stays empty.
        intent.getStringExtra("courseUrl")?.let {
            // The listener's finish() call is the screen's exit path, since back presses are
            // swallowed below.
            findViewById<FrameLayout>(R.id.connectroot).addView(CusUserGuideView(this, it, object : OnUserGuideViewListener {
                override fun onUserGuideExit() {
                    finish()
                }
            }))
        }
    }

    private fun configWindow() {
        // Display cutout modes only exist from API 28, so older devices skip this and keep the
        // default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置凹口屏
            val mLayoutParams = window.attributes
            mLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = mLayoutParams
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // Immersive sticky mode lets a swipe reveal the bars for a moment and then hides them
        // again. The layout flags let content draw under the hidden bars.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val mLayoutParams = window.attributes
        mLayoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS

        window.attributes = mLayoutParams
        // Logs the display refresh rate.
        LogUtil.i(TAG, "刷新率：${windowManager.defaultDisplay.refreshRate}")
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true marks the back key as handled, so the activity is not closed by it.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}

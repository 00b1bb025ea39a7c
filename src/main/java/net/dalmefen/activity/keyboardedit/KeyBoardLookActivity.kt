/*
 * Shows a keyboard layout passed in the intent as a full-screen, landscape preview and can open
 * that keyboard's comment panel. onCreate sets up the window before inflating the layout. Setup
 * then waits for a layout pass in which the decor view is wider than tall. At that point it sizes
 * the control panel, wires its listener and loads the keyboard. keyboardId is filled from the
 * intent entity and read by showComment, so comments can open only after a keyboard has loaded.
 */
package net.dalmefen.activity.keyboardedit

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showFromRight
import net.dalmefen.view.controlpanel.ControlPanel
import net.dalmefen.view.controlpanel.OnControlPanelListener
import net.dalmefen.view.menulabby.CusKeyboardCommentView

class KeyBoardLookActivity : BaseActivity<KeyBoardEditContract.KeyBoardEditView, KeyBoardEditContract.KeyBoardEditPresenter>(), KeyBoardEditContract.KeyBoardEditView {
    override var isNeedShowQueueFloat: Boolean = false
    override var isNeedShowUsingFloat: Boolean = false
    /**
     * Set once the landscape setup has run, so that later layout passes skip it.
     */
    private var isInited: Boolean = false

    private var keyboardId: Int? = null;
    override var showTopBar = false
    private val TAG = "KeyBoardEditActivity"
    override var presenter: KeyBoardEditContract.KeyBoardEditPresenter = KeyBoardEditPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configWindow()
        setContentView(R.layout.activity_keyboardlook)
        (findViewById<FrameLayout>(R.id.keyboardcontainer))!!.viewTreeObserver.addOnGlobalLayoutListener {

            // The global layout listener fires on every layout pass. For example, a 2400x1080
            // decor view runs the setup, while 1080x2400 waits for a later pass.
            if (!isInited && window.decorView.width > window.decorView.height) {
                isInited = true
                // The decor view's width and height are passed twice, as both the surface size and
                // the display size.
                findViewById<ControlPanel>(R.id.previewcontrolpanel)?.surfaceChange(window.decorView.width, window.decorView.height, window.decorView.width, window.decorView.height)
                findViewById<ControlPanel>(R.id.previewcontrolpanel)?.setExternMode(true)
                findViewById<ControlPanel>(R.id.previewcontrolpanel)?.setPanelListener(object : OnControlPanelListener {
                    override fun onUseKeyboard(originalEntity: ComKeyboardEntity?, showType: KeyboardShowType) {
                        // Choosing a keyboard in the panel just closes the preview.
                        finish()
                    }

                    override fun exitPanel() {
                        super.exitPanel()
                        finish()
                    }

                    override fun onShowCommentView(id: Int) {
                        showComment()
                    }

                    override fun savePreviewkeyboard(originalEntity: ComKeyboardEntity, curShowType: KeyboardShowType) {
                    }

                })
                // A missing extra leaves keyboardId null, so nothing is shown and showComment does
                // nothing. An extra of another type makes the cast throw.
                val serializableExtra = intent.getSerializableExtra("keyboard");
                if (serializableExtra != null) {
                    val entity = serializableExtra as ComKeyboardEntity
                    keyboardId = entity.id
                    findViewById<ControlPanel>(R.id.previewcontrolpanel)?.showKeyboard(entity, KeyboardShowType.TEMP)
                    // A "type" extra of "comment" opens the comment panel as soon as the keyboard
                    // is shown.
                    if (intent.getStringExtra("type") == "comment") {
                        showComment()
                    }
                }
            }

        }
    }

    /**
     * Slides the comment view in from the right, then loads the comments for keyboardId.
     */
    fun showComment() {
        keyboardId?.let { id ->
            findViewById<CusKeyboardCommentView>(R.id.keyboardcommentview).showFromRight()
            findViewById<CusKeyboardCommentView>(R.id.keyboardcommentview).showKeyboardComment(id)
        }
    }

    private fun configWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            // On API 28 and above, content may extend into the display cutout along the short
            // edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.let {
                // On API 30 and above, the bars stay hidden and show only briefly after a swipe.
                // The else branch uses immersive sticky flags for older versions.
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                it.hide(WindowInsets.Type.statusBars())
                it.hide(WindowInsets.Type.navigationBars())
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        val params = window.attributes
        // Asks for a seamless rotation animation when the screen rotates.
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS

        window.attributes = params
        LogUtil.i(TAG, "刷新率：${windowManager.defaultDisplay.refreshRate}")
    }
}

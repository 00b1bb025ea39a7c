/*
 * Hosts a full-screen ControlPanel for editing a keyboard layout and registers itself as the
 * panel's listener. onCreate applies immersive window settings before inflating the layout. Panel
 * setup then waits for a layout pass in which the decor view is wider than it is tall. That setup
 * sizes the panel and loads either the keyboard passed in the intent or a new one. When the panel
 * calls exitPanel, the activity finishes.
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
import net.dalmefen.view.controlpanel.ControlPanel
import net.dalmefen.view.controlpanel.OnControlPanelListener

class KeyBoardEditActivity :
    BaseActivity<KeyBoardEditContract.KeyBoardEditView, KeyBoardEditContract.KeyBoardEditPresenter>(),
    KeyBoardEditContract.KeyBoardEditView,
    OnControlPanelListener {
    private val TAG = "KeyBoardEditActivity"
    override var presenter: KeyBoardEditContract.KeyBoardEditPresenter = KeyBoardEditPresenterImpl()
    override var showTopBar = false //是否需要展示上层topbar

    override var isNeedShowUsingFloat = false //是否需要正在游玩的悬浮

    override var isNeedShowQueueFloat = false //是否需要排队悬浮



    /**
     * Set on the first landscape layout pass so that later passes, which still reach the
     * registered listener, skip panel setup.
     */
    private var isInited = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸式隐藏状态栏
        configWindow()
        setContentView(R.layout.activity_keyboardedit)
        findViewById<FrameLayout>(R.id.keyboardpanelroot).viewTreeObserver.addOnGlobalLayoutListener {
            // Portrait or square passes are ignored, so a 1080x2400 decor view does nothing, while
            // a 2400x1080 one triggers setup.
            if (!isInited && window.decorView.width > window.decorView.height) {
                isInited = true
                // Both size pairs receive the current decor view width and height.
                findViewById<ControlPanel>(R.id.keyboardpanel)
                    ?.surfaceChange(
                        window.decorView.width,
                        window.decorView.height,
                        window.decorView.width,
                        window.decorView.height
                    )
                findViewById<ControlPanel>(R.id.keyboardpanel)
                    ?.setExternMode(true)
                findViewById<ControlPanel>(R.id.keyboardpanel)
                    ?.setPanelListener(this)
                // A "keyboard" extra is cast to ComKeyboardEntity and shown as
                // KeyboardShowType.TEMP; without the extra, the panel creates a new keyboard
                // instead.
                val switchinentity = intent.getSerializableExtra("keyboard")
                if (switchinentity != null) {
                    findViewById<ControlPanel>(R.id.keyboardpanel)
                        .showKeyboard(
                            switchinentity as ComKeyboardEntity,
                            KeyboardShowType.TEMP
                        )
                } else {
                    findViewById<ControlPanel>(R.id.keyboardpanel)
                        .createNewKeyboard()
                }
            }
        }
    }


    override fun exitPanel() {
        // Runs the OnControlPanelListener default behaviour first, then finish closes the editor.
        super<OnControlPanelListener>.exitPanel()
        finish()
    }

    /**
     * 沉浸式隐藏状态栏
     */
    private fun configWindow() {
        // From Android P, content may extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //防止锁屏,保持屏幕常亮
        // On Android R and later, the status and navigation bars are hidden through
        // WindowInsetsController, and a swipe shows them temporarily; if the controller is null,
        // no bars are hidden here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsetsController = window.decorView.windowInsetsController
            if (windowInsetsController != null) {
                windowInsetsController.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                windowInsetsController.hide(WindowInsets.Type.statusBars())
                windowInsetsController.hide(WindowInsets.Type.navigationBars())
            }
        } else {
            // Older releases use system UI flags for sticky immersive mode, with the layout
            // extending behind the hidden bars.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View
                .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View
                    .SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        val lp = window.attributes
        // Requests the seamless rotation animation for this window.
        lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
        window.attributes = lp
        // The default display's refresh rate is only logged and is not used anywhere else.
        val wmCompat = windowManager.defaultDisplay
        LogUtil.i(TAG, "刷新率：" + wmCompat.getRefreshRate())
    }
}

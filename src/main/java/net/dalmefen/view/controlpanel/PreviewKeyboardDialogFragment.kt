/*
 * Shows a full-screen dialog that hosts a ControlPanel to preview one ComKeyboardEntity, and
 * passes any keyboard the user picks in the panel to the keyboardUse callback. The first
 * showKeyboard(entity, manager) stores the keyboard and adds the fragment. When the view is
 * created, onViewCreated registers the fragment as the panel's listener and shows that stored
 * keyboard. Later showKeyboard(entity) calls replace the keyboard in the view that already exists
 * and show the dialog again. exitPanel only hides the dialog, so the same instance stays attached
 * and can be reused. onStart sizes the window and hides the system bars, and it starts analytics
 * page tracking, which onStop ends.
 */
package net.dalmefen.view.controlpanel

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import com.umeng.analytics.MobclickAgent
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil

class PreviewKeyboardDialogFragment() : AppCompatDialogFragment(), OnControlPanelListener {

    /**
     * Set only by the secondary constructor. onViewCreated checks isInitialized before the panel
     * is wired, so onUseKeyboard can only be reached once a callback exists.
     */
    lateinit var keyboardUse: (ComKeyboardEntity) -> Unit

    /**
     * The fragment manager re-creates the preview after a rotation or a restore through the
     * no-argument constructor, without a keyboard or a callback; such a preview closes in
     * onViewCreated.
     */
    constructor(keyboardUse: (ComKeyboardEntity) -> Unit) : this() {
        this.keyboardUse = keyboardUse
    }

    private val TAG = "PreviewKeyboardDialogFragment"
    /**
     * Kept from onCreateDialog so that exitPanel, showKeyboard and onStart can hide, show again
     * and style the same dialog. It is null until the dialog has been created.
     */
    private var dialog: Dialog? = null
    /**
     * Written by both showKeyboard overloads. onViewCreated reads it once to show the keyboard
     * that was chosen before the view existed.
     */
    private var keyboard: ComKeyboardEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so the root's own layout params are dropped. The
        // full-screen size comes from the window setup in onStart.
        return inflater.inflate(R.layout.view_keyboard_preview, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        this.dialog = dialog
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a restored instance with no callback, so it closes at once and leaves the panel
        // unwired.
        if (!::keyboardUse.isInitialized) return dismissAllowingStateLoss()
        requireView().findViewById<ControlPanel>(R.id.controlpanel).setPanelListener(this)
        requireView().findViewById<ControlPanel>(R.id.controlpanel).setCurExternMode(true)
        // If keyboard is null, the panel starts without a keyboard shown.
        keyboard?.let {
            val controlPanel = requireView().findViewById<ControlPanel>(R.id.controlpanel)
            controlPanel.showKeyboard(it)
        }

    }

    override fun exitPanel() {
        super.exitPanel()
        // Hiding keeps the fragment added and its view alive, so a later showKeyboard(entity) can
        // reuse both and call dialog.show().
        dialog?.hide()
    }

    override fun onUseKeyboard(originalEntity: ComKeyboardEntity?, showType: KeyboardShowType) {
        // The keyboard chosen in the preview goes to the caller, which applies it.
        originalEntity?.let { keyboardUse(it) }
    }

    /**
     * commitAllowingStateLoss does not throw when showing after the host has saved its state, but
     * this transaction may then be lost on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * This is the entry point for the first display. The keyboard is only stored here and reaches
     * the panel in onViewCreated.
     */
    fun showKeyboard(keyboardEntity: ComKeyboardEntity, manager: FragmentManager) {
        keyboard = keyboardEntity
        val ft = manager.beginTransaction()
        ft.add(this, "keyboard")
        ft.commitAllowingStateLoss()
    }

    /**
     * Precondition: the view must already exist, because requireView throws before onCreateView
     * has run.
     */
    fun showKeyboard(keyboardEntity: ComKeyboardEntity) {
        keyboard = keyboardEntity
        val controlPanel = requireView().findViewById<ControlPanel>(R.id.controlpanel)
        controlPanel.showKeyboard(keyboardEntity)
        // This brings back a dialog hidden by exitPanel. If dialog is null, both checks fall
        // through and nothing is shown.
        if (dialog?.isShowing != true) {
            dialog?.show()
        }

    }

    override fun onStop() {
        super.onStop()
        // Ends the page that onStart began, using the same class-name key.
        MobclickAgent.onPageEnd(this::class.java.name)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG,"onStart")
        MobclickAgent.onPageStart(this::class.java.name)
        // If the dialog or its window is null, all of the window setup below is skipped.
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.run {
            // 适配api28 以上版本刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // The legacy fullscreen flags and systemUiVisibility bits apply on older platforms.
            // The WindowCompat path below hides the bars through the newer insets API.
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decorView?.systemUiVisibility = WindowManager.LayoutParams.FLAG_BLUR_BEHIND or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN

            // Lets the content draw under the system bars instead of being inset by them.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            decorView?.let {
                val controller = ViewCompat.getWindowInsetsController(it)
                controller?.run {
                    hide(WindowInsetsCompat.Type.systemBars())
                    // A swipe shows the hidden bars for a moment, and then they hide again.
                    systemBarsBehavior =
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }


        }
    }
}

/*
 * Drives a drop-down control menu over a remote play session. It has a full icon row and a compact
 * row, and their touch, mouse, controller and keyboard checkboxes are kept in pairs. A click
 * updates the twin box, unchecks conflicting inputs and notifies menuListener; where data is
 * missing it first fetches it through startRequest. A Handler times the menu: it folds the full
 * row to the compact one 5 s after an open or tap, hides the menu 5 s after folding, polls
 * reloadMenuState every 500 ms while shown, and clears device red tips 10 s after findDevices.
 * Checkbox state is rebuilt from static flags on CusControllerPanel and CusKeyboardPanel, and
 * server cursor patterns are cached in curCursorMap; setCptId should precede connectSuccess so
 * requests carry the right userCptId.
 */
package net.dalmefen.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComControllerEntity
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromTop
import net.dalmefen.utils.toast
import net.dalmefen.view.cuskeyboard.CusControllerPanel
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel

class CusCtrlMenuView : FrameLayout {

    internal val TAG = "CusCtrlMenuView"

    /**
     * Sent as the userCptId parameter of the game key, cursor pattern and cursor change requests;
     * while unset it goes out as an empty string.
     */
    private var usercptId: String? = null
    private var cptId: String? = null
    /**
     * Used only to show and hide a loading indicator around the game key request and after a
     * cursor change; those calls are skipped while it is null.
     */
    private var client: PlayControl? = null

    /**
     * Receives every action the menu cannot perform itself, such as opening panels or changing
     * cursor type; with no listener, clicks only update checkboxes and fire requests.
     */
    var menuListener: OnCusCtrlMenuListener? = null

    private var isConnectSuccess = false

    /**
     * Message codes for mHanlder: device tip timeout, fold to the compact row, periodic state
     * refresh, and hiding the whole menu.
     */
    private val MSG_FINDDEVICE = 1
    private val MSG_FOLDTOPMENU = 2
    private val MSG_REFRESHTOPMENU = 3
    private val MSG_HIDETOPMENU = 4

    private var closeDownTime = 0L
    private var closeDownY = 0f


    /**
     * Cursor patterns keyed by cursorcode, filled by listCursorPattern with at most the keys
     * normal, touch and game; a missing key means a cursor switch still notifies the listener but
     * sends no change request.
     */
    var curCursorMap: MutableMap<String, CursorPatter> = mutableMapOf()

    /**
     * Created on the constructing thread, normally the main thread for a view, so its callbacks
     * may touch child views directly.
     */
    private val mHanlder = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            // Ten seconds after findDevices, hides both center red tips.
            if (what == MSG_FINDDEVICE) {
                findViewById<ImageView>(R.id.menu_top_center_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_top_center_small_redtip).visibility = GONE
            } else if (what == MSG_FOLDTOPMENU) {
                findViewById<LinearLayout>(R.id.menu_top_rg).visibility = GONE
                findViewById<LinearLayout>(R.id.menu_top_small_rg).visibility = VISIBLE
                sendEmptyMessageDelayed(MSG_HIDETOPMENU, 5000)
            } else if (what == MSG_REFRESHTOPMENU) {
                LogUtil.i(TAG, "MSG_REFRESHTOPMENU")
                reloadMenuState()
                sendEmptyMessageDelayed(MSG_REFRESHTOPMENU, 500)
            } else if (what == MSG_HIDETOPMENU) {
                // Stops the refresh poll first so it does not keep running while hidden;
                // toggleMenu(false) also tells the listener the menu closed.
                removeMessages(MSG_REFRESHTOPMENU)
                toggleMenu(false)
            }
        }
    }

    /**
     * Each constructor inflates the same layout into this view and defers initEvent through post,
     * so click wiring runs from the message queue after construction rather than inside it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.menu_crtl, this, true)
        post {
            initEvent()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.menu_crtl, this, true)
        post {
            initEvent()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.menu_crtl, this, true)
        post {
            initEvent()
        }
    }


    /**
     * Stores the ids read by later requests; call it before connectSuccess so listCursorPattern
     * sends the right userCptId.
     */
    fun setCptId(usercptId: String, mCptId: String) {
        this.usercptId = usercptId
        this.cptId = mCptId
    }


    /**
     * Runs when the session connects. It shows the menu and clears both touch boxes. It then
     * chains the cursor pattern load, the virtual mouse load and a switch to the normal cursor, so
     * the normal pattern is in curCursorMap before it is read; the controller list loads in
     * parallel.
     */
    fun connectSuccess() {
        toggleMenu(true)
        isConnectSuccess = true

        findViewById<CheckBox>(R.id.menu_touch_rb).isChecked = false
        findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked = false

        listCursorPattern {
            listVirtualMouse {
                changeCursorPattern(curCursorMap["normal"]!!)
            }
        }
        // Only fills CusControllerPanel.controllerList; nothing more is done when it returns.
        listControllers {
        }
    }

    fun setSDLClient(client: PlayControl) {
        this.client = client
    }

    override fun onDetachedFromWindow() {
        // Drops all pending messages, including the self-repeating refresh, so no handler work
        // runs against a detached view.
        mHanlder.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Wires the paired checkboxes. Every handler reopens the full row through openBigMenu, which
     * restarts the fold timer, and ends by copying its checked state onto the twin in the other
     * row.
     */
    private fun initEvent() {
        findViewById<CheckBox>(R.id.menu_center_rb).onClick {
            openBigMenu()
            XrEvent.addEvent("cloud_menu_menu")
            // A visible center red tip means findDevices ran recently; the tip is cleared and the
            // listener gets openMenuLabby(true), otherwise openMenuLabby(false).
            if (findViewById<ImageView>(R.id.menu_top_center_redtip).visibility == VISIBLE) {
                findViewById<ImageView>(R.id.menu_top_center_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_top_center_small_redtip).visibility = GONE
                menuListener?.openMenuLabby(true)

            } else {
                menuListener?.openMenuLabby(false)
            }
        }
        findViewById<CheckBox>(R.id.menu_center_small_rb).onClick {
            XrEvent.addEvent("cloud_menu_menu")
            openBigMenu()
            if (findViewById<ImageView>(R.id.menu_top_center_redtip).visibility == VISIBLE) {
                findViewById<ImageView>(R.id.menu_top_center_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_top_center_small_redtip).visibility = GONE
                menuListener?.openMenuLabby(true)

            } else {
                menuListener?.openMenuLabby(false)
            }
        }
        // Cancels pending fold and hide messages before hiding now, so neither timer acts on the
        // already hidden menu.
        findViewById<ImageView>(R.id.menutopclose).onClick {
            XrEvent.addEvent("cloud_menu_hide")
            mHanlder.removeMessages(MSG_HIDETOPMENU)
            mHanlder.removeMessages(MSG_FOLDTOPMENU)
            toggleMenu(false)
        }

        // Touch on picks the touch cursor; touch off falls back to game when
        // LoginManager.curMouseMode is 1 and to normal for any other value. The listener is told
        // the type even when no pattern is cached.
        findViewById<CheckBox>(R.id.menu_touch_rb).onClick {
            XrEvent.addEvent("cloud_menu_touch")
            openBigMenu()
            if (findViewById<CheckBox>(R.id.menu_touch_rb).isChecked) {
                LogUtil.i(TAG, "onCursorTypeChanged3 touch")
                menuListener?.onCursorTypeChanged("touch")
                curCursorMap["touch"]?.let {
                    changeCursorPattern(it)
                }
            } else {
                LogUtil.i(TAG, "onCursorTypeChanged3 normal")
                // Example: curMouseMode 1 sends game; 0 or 2 send normal.
                if (LoginManager.curMouseMode == 1) {
                    menuListener?.onCursorTypeChanged("game")
                    curCursorMap["game"]?.let {
                        changeCursorPattern(it)
                    }
                } else {
                    menuListener?.onCursorTypeChanged("normal")
                    curCursorMap["normal"]?.let {
                        changeCursorPattern(it)
                    }
                }


            }

            // Twin sync comes last so both rows show the same state whichever branch ran.
            findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_touch_rb).isChecked
        }
        // Same logic as menu_touch_rb, reading the compact box and copying its state onto the
        // full-row box.
        findViewById<CheckBox>(R.id.menu_touch_small_rb).onClick {
            XrEvent.addEvent("cloud_menu_touch")
            openBigMenu()
            if (findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked) {
                LogUtil.i(TAG, "onCursorTypeChanged4 touch")
                menuListener?.onCursorTypeChanged("touch")
                curCursorMap["touch"]?.let {
                    changeCursorPattern(it)
                }
            } else {
                LogUtil.i(TAG, "onCursorTypeChanged4 normal")
                if (LoginManager.curMouseMode == 1) {
                    menuListener?.onCursorTypeChanged("game")
                    curCursorMap["game"]?.let {
                        changeCursorPattern(it)
                    }
                } else {
                    menuListener?.onCursorTypeChanged("normal")
                    curCursorMap["normal"]?.let {
                        changeCursorPattern(it)
                    }
                }

            }

            findViewById<CheckBox>(R.id.menu_touch_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked
        }

        // Mouse, controller and keyboard exclude each other here: checking mouse unchecks the
        // other two in both rows and closes the controller before the virtual mouse is shown.
        findViewById<CheckBox>(R.id.menu_mouse_rb).onClick {
            XrEvent.addEvent("cloud_menu_mouse")
            openBigMenu()
            if (findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked) {
                findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked = false
                menuListener?.closeController()
                val vMouse = CusKeyboardPanel.vMouseList
                // A cached, non-empty CusKeyboardPanel.vMouseList lets the mouse show at once;
                // otherwise the list is fetched and the mouse is shown in listVirtualMouse's
                // callback.
                if (vMouse != null && vMouse.isNotEmpty()) {
                    menuListener?.togglerVmouse(true)
                } else {
                    listVirtualMouse {
                        menuListener?.togglerVmouse(true)
                    }
                }
            } else {
                menuListener?.togglerVmouse(false)
            }
            findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked
        }
        // Same logic as menu_mouse_rb, driven by the compact box and copied onto the full-row one.
        findViewById<CheckBox>(R.id.menu_mouse_small_rb).onClick {
            XrEvent.addEvent("cloud_menu_mouse")
            openBigMenu()
            if (findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked) {
                findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked = false
                menuListener?.closeController()
                val vMouse = CusKeyboardPanel.vMouseList
                if (vMouse != null && vMouse.isNotEmpty()) {
                    menuListener?.togglerVmouse(true)
                } else {
                    listVirtualMouse {
                        menuListener?.togglerVmouse(true)
                    }
                }
            } else {
                menuListener?.togglerVmouse(false)
            }
            findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked
        }

        findViewById<CheckBox>(R.id.menu_controller_rb).onClick {
            XrEvent.addEvent("cloud_menu_handle")
            openBigMenu()
            // Checking clears the controller red tips, then reopens the last controller when one
            // is remembered. togglerGameController is called only when neither controller panel is
            // flagged as showing, so a panel already up is not toggled again.
            if (findViewById<CheckBox>(R.id.menu_controller_rb).isChecked) {
                findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked = false
                findViewById<ImageView>(R.id.menu_controller_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_controller_small_redtip).visibility = GONE

                if (CusControllerPanel.lastController != null) {
                    menuListener?.showLastController()
                } else if (!CusControllerPanel.isDefaultControllerPaneIsShowing && !CusControllerPanel.isCusControllerPaneIsShowing) { //没有显示默认手柄和自定义手柄面板
                    menuListener?.togglerGameController()
                }
            } else {
                // Both showing flags are cleared before closeController, so reloadMenuState does
                // not recheck the box on its next poll.
                CusControllerPanel.isDefaultControllerPaneIsShowing = false
                CusControllerPanel.isCusControllerPaneIsShowing = false
                menuListener?.closeController()
            }
            findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_controller_rb).isChecked
        }
        // Same logic as menu_controller_rb, driven by the compact box and copied onto the full-row
        // one.
        findViewById<CheckBox>(R.id.menu_controller_small_rb).onClick {
            XrEvent.addEvent("cloud_menu_handle")
            openBigMenu()
            if (findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked) {
                findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked = false
                findViewById<ImageView>(R.id.menu_controller_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_controller_small_redtip).visibility = GONE

                if (CusControllerPanel.lastController != null) {
                    menuListener?.showLastController()
                } else if (!CusControllerPanel.isDefaultControllerPaneIsShowing && !CusControllerPanel.isCusControllerPaneIsShowing) { //没有显示默认手柄和自定义手柄面板
                    menuListener?.togglerGameController()
                }
            } else {
                CusControllerPanel.isDefaultControllerPaneIsShowing = false
                CusControllerPanel.isCusControllerPaneIsShowing = false
                menuListener?.closeController()
            }
            findViewById<CheckBox>(R.id.menu_controller_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked
        }

        findViewById<CheckBox>(R.id.menu_keyboard_rb).onClick {
            XrEvent.addEvent("cloud_menu_GameKeyboard")
            openBigMenu()
            // With a remembered keyboard, the controller is unchecked and closed and the virtual
            // mouse hidden before the keyboard is shown. Without one, autoOpenGamekey fetches the
            // user's game keyboards.
            if (findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked) {
                findViewById<ImageView>(R.id.menu_keyboard_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_keyboard_small_redtip).visibility = GONE
                if (CusKeyboardPanel.lastKeyboard != null) {
                    findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
                    findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
                    menuListener?.togglerVmouse(false)
                    menuListener?.closeController()
                    // The elvis runs autoOpenGamekey only when the left side is null, which
                    // includes a null menuListener.
                    menuListener?.showLastKeyboard() ?: autoOpenGamekey()
                } else {
                    autoOpenGamekey()
                }
            } else {
                menuListener?.closeKeyboard()
            }
            findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked

        }

        // Same logic as menu_keyboard_rb, driven by the compact box and copied onto the full-row
        // one.
        findViewById<CheckBox>(R.id.menu_keyboard_small_rb).onClick {
            XrEvent.addEvent("cloud_menu_GameKeyboard")
            openBigMenu()
            if (findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked) {
                findViewById<ImageView>(R.id.menu_keyboard_redtip).visibility = GONE
                findViewById<ImageView>(R.id.menu_keyboard_small_redtip).visibility = GONE
                if (CusKeyboardPanel.lastKeyboard != null) {
                    findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
                    findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
                    menuListener?.togglerVmouse(false)
                    menuListener?.closeController()
                    menuListener?.showLastKeyboard() ?: autoOpenGamekey()
                } else {
                    autoOpenGamekey()
                }
            } else {
                menuListener?.closeKeyboard()
            }
            findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked =
                findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked

        }
    }

    /**
     * 打开大菜单，先判断是否是精简版，然后再打开
     */
    private fun openBigMenu() {
        if (findViewById<LinearLayout>(R.id.menu_top_rg).visibility == GONE) { //是小图标
            findViewById<LinearLayout>(R.id.menu_top_rg).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.menu_top_small_rg).visibility = GONE
        }

        // Both timers are removed and rescheduled, so every tap restarts the 5 s fold countdown;
        // the refresh poll also starts so checkboxes catch up with panels the tap opens.
        mHanlder.removeMessages(MSG_HIDETOPMENU)
        mHanlder.removeMessages(MSG_FOLDTOPMENU)
        mHanlder.sendEmptyMessageDelayed(MSG_FOLDTOPMENU, 5000)
        mHanlder.sendEmptyMessageDelayed(MSG_REFRESHTOPMENU, 500)
    }

    /**
     * True shows the full row, starts the slide-in animation whose callback starts the fold timer
     * and refresh poll, and syncs the checkboxes at once. False slides out only if the view is
     * visible and sets GONE at the end. toggleFloatMenu false skips menuListener.menuOpen.
     */
    fun toggleMenu(isChecked: Boolean, toggleFloatMenu: Boolean = true) {
        if (isChecked) {
            findViewById<LinearLayout>(R.id.menu_top_rg).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.menu_top_small_rg).visibility = GONE
            showFromTop(this) {
                mHanlder.removeMessages(MSG_FOLDTOPMENU)
                mHanlder.sendEmptyMessageDelayed(MSG_FOLDTOPMENU, 5000)
                mHanlder.sendEmptyMessageDelayed(MSG_REFRESHTOPMENU, 500)
            }
            reloadMenuState()
        } else {
            if (visibility == View.VISIBLE) {
                hideFromTop(this) {
                    visibility = View.GONE
                }
            }
        }
        if (toggleFloatMenu) {
            menuListener?.menuOpen(isChecked)
        }
    }

    /**
     * Set in onStart and cleared in both onSuccess and onError of showGameKeyboard, so taps during
     * a pending request do not start a second one.
     */
    private var isGameKeyRequesting = false
    fun autoOpenGamekey() {
        if (isGameKeyRequesting) return
        // Failure unchecks both keyboard boxes, resyncs and opens the keyboard lobby regardless of
        // the passed flag. Success unchecks mouse and controller, closes them and shows the first
        // keyboard.
        showGameKeyboard({
            findViewById<CheckBox>(R.id.menu_keyboard_rb)?.isChecked = false
            findViewById<CheckBox>(R.id.menu_keyboard_small_rb)?.isChecked = false
            reloadMenuState()
            menuListener?.showKeyboardLobby()
        }, {
            findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked = false
            findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = false
            findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
            findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
            menuListener?.togglerVmouse(false)
            menuListener?.closeController()
            // The list is non-empty here because showGameKeyboard calls success only for a
            // non-empty result.
            menuListener?.showKeyboard(it[0])
        })
    }

    private fun showGameKeyboard(
        failedCallback: ((toLobby: Boolean) -> Unit),
        successCallBack: ((keyboardList: List<ComKeyboardEntity>) -> Unit)
    ) {
        // Requests the open game keyboards for usercptId. Every path through onSuccess and onError
        // calls exactly one of the two callbacks, once.
        startRequest("getUserCptOpenGameKey", addMac(
            "token" to LoginManager.token,
            "userCptId" to (usercptId ?: "")
        ), null, null, null, null, null, null, null, object :
            JsonCallback<ComResult<List<ComKeyboardEntity>>>() {
            override fun onStart(request: Request<ComResult<List<ComKeyboardEntity>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                isGameKeyRequesting = true
                client?.showLoading()
            }

            override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                super.onSuccess(response)
                isGameKeyRequesting = false
                client?.hideLoading()
                // A null body counts as failure; the return inside let keeps the trailing
                // failedCallback from firing a second time.
                response?.body()?.let {
                    // An empty list of keyboards counts as failure without a toast.
                    val result = it
                    if (result.result.isNotEmpty()) {
                        successCallBack(result.result)
                    } else {
                        failedCallback(false)
                    }
                    return
                }
                failedCallback(false)
            }

            override fun onError(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                super.onError(response)
                isGameKeyRequesting = false
                client?.hideLoading()

                // Only MyException carries a server status; other errors fail silently. Status 4
                // passes true to failedCallback and shows the server message in a dialog; status 2
                // shows it as a toast; ECM0008 also broadcasts EVENT_TOKENDISABLE; any other
                // status toasts the message, or connectfailed when the message is blank.
                val exception = response?.exception
                if (exception is MyException) {
                    when (exception.errorBean.status) {
                        "4" -> {
                            failedCallback(true)
                            // A null message returns after failedCallback has already run, so no
                            // dialog opens.
                            val message = exception.errorBean.message ?: return
                            menuListener?.showOpenGameKeyboardDialog(message)
                            return
                        }
                        "2" -> {
                            CusToast.show(context, exception.errorBean.message)
                            failedCallback(false)
                            return
                        }
                        "ECM0008" -> {
                            failedCallback(false)
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            return
                        }
                    }
                    if (exception.errorBean.message.isNotBlank()) {
                        toast(context, exception.errorBean.message)
                    } else {
                        toast(context, R.string.connectfailed)
                    }
                    failedCallback(false)
                    return
                }
                failedCallback(false)
            }
        })
    }

    /**
     * Shows both center red tips and the menu; removing the pending message first makes each call
     * restart the full 10 s before the tips are hidden.
     */
    fun findDevices() {
        findViewById<ImageView>(R.id.menu_top_center_redtip).visibility = VISIBLE
        findViewById<ImageView>(R.id.menu_top_center_small_redtip).visibility = VISIBLE
        toggleMenu(true)
        mHanlder.removeMessages(MSG_FINDDEVICE)
        mHanlder.sendEmptyMessageDelayed(MSG_FINDDEVICE, 10000)
    }

    /**
     * Only unchecks the controller boxes; the panel flags are untouched, so the next refresh poll
     * rechecks them if a controller panel is still flagged as showing.
     */
    fun exitGameController() {
        findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
        findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
    }

    /**
     * Keyboard tips are shown in both cases, controller tips only for true. Clearing
     * lastController and lastKeyboard makes the next controller or keyboard tap take
     * togglerGameController or autoOpenGamekey instead of reopening an earlier one.
     */
    fun showFindControllerOrKeyboardTip(isController: Boolean) {
        if (isController) {
            findViewById<ImageView>(R.id.menu_controller_redtip).visibility = VISIBLE
            findViewById<ImageView>(R.id.menu_controller_small_redtip).visibility = VISIBLE
            findViewById<ImageView>(R.id.menu_keyboard_redtip).visibility = VISIBLE
            findViewById<ImageView>(R.id.menu_keyboard_small_redtip).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.menu_controller_redtip).visibility = GONE
            findViewById<ImageView>(R.id.menu_controller_small_redtip).visibility = GONE
            findViewById<ImageView>(R.id.menu_keyboard_redtip).visibility = VISIBLE
            findViewById<ImageView>(R.id.menu_keyboard_small_redtip).visibility = VISIBLE
        }
        CusControllerPanel.lastController = null
        CusKeyboardPanel.lastKeyboard = null
        toggleMenu(true)
    }

    /**
     * Stores the returned list in CusControllerPanel.controllerList and then calls back; a null
     * body or an error leaves the list as it was and skips the callback.
     */
    private fun listControllers(callback: (() -> Unit)) {
        startRequest(
            "listOfficialAndCollectionGameKey",
            addMac("token" to LoginManager.token),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            object : JsonCallback<ComResult<List<ComControllerEntity>>>() {
                override fun onStart(request: Request<ComResult<List<ComControllerEntity>>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<List<ComControllerEntity>>>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        CusControllerPanel.controllerList = it.result
                        callback()
                    }
                }
            })
    }

    /**
     * Fetches keyboards by gameKeyId and hands the first result entry to callback; a null body or
     * null result skips the callback.
     */
    internal fun openKeyboard(gameKeyId: String, callback: ((ComKeyboardEntity) -> Unit)) {
        startRequest(
            "listGameKeyById",
            addMac("token" to LoginManager.token, "gameKeyId" to gameKeyId),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            object : JsonCallback<ComResult<List<ComKeyboardEntity>>>() {
                override fun onStart(request: Request<ComResult<List<ComKeyboardEntity>>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        callback(it[0])
                    }
                }
            })
    }

    /**
     * Passes CacheMode.IF_NONE_CACHE_REQUEST with 86,400,000 ms (24 × 60 × 60 × 1000), and sends
     * the app version name with the request.
     */
    private fun listCursorPattern(callback: (() -> Unit)) {
        startRequest(
            "listCursorPattern",
            addMac(
                "token" to LoginManager.token,
                "userCptId" to (usercptId ?: ""),
                "version" to AppUtil.getVersionName(context)
            ),
            null,
            null,
            CacheMode.IF_NONE_CACHE_REQUEST,
            24 * 60 * 60 * 1000L,
            null,
            null,
            null,
            object : JsonCallback<ComResult<List<CursorPatter>>>() {
                override fun onSuccess(response: Response<ComResult<List<CursorPatter>>>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        // Patterns with other cursorcodes are ignored and a later duplicate code
                        // overwrites an earlier one; entries already in the map stay when the new
                        // list lacks that code.
                        it.result.forEach { patter ->
                            if (patter.cursorcode == "normal") {
                                curCursorMap["normal"] = patter
                            } else if (patter.cursorcode == "touch") {
                                curCursorMap["touch"] = patter
                            } else if (patter.cursorcode == "game") {
                                curCursorMap["game"] = patter
                            }
                        }
                        // Runs after the map is filled, which connectSuccess relies on before
                        // reading the normal entry.
                        callback()
                    }
                }
            })
    }

    /**
     * Sends cursor.id as the new pattern for usercptId; the result is not read, and onFinish hides
     * the loading indicator.
     */
    private fun changeCursorPattern(cursor: CursorPatter) {
        startRequest(
            "changeCursorPattern",
            addMac(
                "token" to LoginManager.token,
                "userCptId" to (usercptId ?: ""),
                "cursorPatternId" to cursor.id.toString()
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            object : JsonCallback<ComResult<Int>>() {
                override fun onStart(request: Request<ComResult<Int>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<Int>>?) {
                    super.onSuccess(response)
                }

                override fun onFinish() {
                    super.onFinish()
                    client?.hideLoading()
                }
            })
    }

    /**
     * Sets both touch boxes and switches the cursor like the touch click handlers, but a non-null
     * gameMode chooses between game and normal in place of LoginManager.curMouseMode. Example:
     * (false, 1) gives game; (false, null) with curMouseMode 0 gives normal; true gives touch.
     */
    fun toggleTouchMode(opentouchMode: Boolean, gameMode: Int?) {
        LogUtil.i(TAG, "toggleTouchMode $opentouchMode gameMode:$gameMode")
        findViewById<CheckBox>(R.id.menu_touch_rb).isChecked = opentouchMode //如果打开了触摸
        findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked = opentouchMode //如果打开了触摸
        if (opentouchMode) {
            LogUtil.i(TAG, "onCursorTypeChanged2 touch")
            menuListener?.onCursorTypeChanged("touch")
            curCursorMap["touch"]?.let {
                changeCursorPattern(it)
            }
        } else {
            LogUtil.i(TAG, "onCursorTypeChanged2 normal")
            gameMode?.let {
                if (it == 1) {
                    menuListener?.onCursorTypeChanged("game")
                    curCursorMap["game"]?.let {
                        changeCursorPattern(it)
                    }
                } else {
                    menuListener?.onCursorTypeChanged("normal")
                    curCursorMap["normal"]?.let {
                        changeCursorPattern(it)
                    }
                }
            } ?: run {
                if (LoginManager.curMouseMode == 1) {
                    menuListener?.onCursorTypeChanged("game")
                    curCursorMap["game"]?.let {
                        changeCursorPattern(it)
                    }
                } else {
                    menuListener?.onCursorTypeChanged("normal")
                    curCursorMap["normal"]?.let {
                        changeCursorPattern(it)
                    }
                }
            }
        }
    }

    /**
     * Hands callback to VirtualMouseCallback, which handles the response.
     */
    fun listVirtualMouse(callback: (() -> Unit)) {
        startRequest("listVirtualMouse",
            addMac(
                "token" to LoginManager.token
            ), null, null, null, null, null, null, null,
            VirtualMouseCallback(callback))

    }

    /**
     * Starts the 500 ms refresh poll, which then repeats until the menu hides or the view
     * detaches.
     */
    fun refreshKeyboardState() {
        mHanlder.sendEmptyMessageDelayed(MSG_REFRESHTOPMENU, 500)
    }

    /**
     * Rebuilds checkbox state from the panel flags; the controller follows either controller flag.
     */
    private fun reloadMenuState() {
        LogUtil.i(
            TAG,
            "keyboardIsShowing:${CusKeyboardPanel.keyboardIsShowing}  vMouseIsShowing:${CusKeyboardPanel.vMouseIsShowing}"
        )
        if (CusControllerPanel.isCusControllerPaneIsShowing || CusControllerPanel.isDefaultControllerPaneIsShowing) {
            findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = true
            findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
            findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked = false
        }

        // The virtual mouse wins over the keyboard: keyboard shown with mouse hidden checks
        // keyboard only; mouse shown checks mouse and unchecks keyboard whatever the keyboard
        // flag; neither shown unchecks both.
        if (CusKeyboardPanel.keyboardIsShowing && !CusKeyboardPanel.vMouseIsShowing) {
            findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = true
            findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked = true
            findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked =
                false
            findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = false
        } else {
            if (CusKeyboardPanel.vMouseIsShowing) {
                findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked = true
                findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = true
            } else {
                findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked = false
                findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = false
            }
            findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = false
            findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked = false
        }
    }

    /**
     * While touch is off, reapplies game or normal from LoginManager.curMouseMode; touch mode
     * keeps its cursor.
     */
    fun onChangeDefaultMouseMode() {
        if (!findViewById<CheckBox>(R.id.menu_touch_rb).isChecked) {
            if (LoginManager.curMouseMode == 1) {
                menuListener?.onCursorTypeChanged("game")
                curCursorMap["game"]?.let {
                    changeCursorPattern(it)
                }
            } else {
                menuListener?.onCursorTypeChanged("normal")
                curCursorMap["normal"]?.let {
                    changeCursorPattern(it)
                }
            }
        }
    }

    /**
     * Hides all four controller and keyboard red tips; no panel is closed here.
     */
    fun autoCloseKeyboard() {
        findViewById<ImageView>(R.id.menu_controller_redtip).visibility = GONE
        findViewById<ImageView>(R.id.menu_controller_small_redtip).visibility = GONE
        findViewById<ImageView>(R.id.menu_keyboard_redtip).visibility = GONE
        findViewById<ImageView>(R.id.menu_keyboard_small_redtip).visibility = GONE
    }
}

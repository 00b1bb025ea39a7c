/*
 * Shows the peripheral library screen, where a radio group swaps one of three content views,
 * controllers, game keyboards or rankings, into one container, building each on first selection
 * and reusing it. The panel relays those views' events to the optional OnLobbyPanelListener. Each
 * constructor queues a post block that wires the tabs, selects the game keyboard tab and hooks the
 * create button; tab switches and that button each pass an event name to addEvent.
 */
package net.dalmefen.view.keyboardlabby

import android.util.AttributeSet
import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.view_keyboardlobby.view.*
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 外设库界面
 */
class KeyboardLobbyPanel: FrameLayout, OnOfficeKeyboardListener, OnGameControllerListener, OnRankListener {

    /**
     * Receives every relayed event; while it is null, previews, use requests, page jumps and
     * create clicks are dropped.
     */
    var listener: OnLobbyPanelListener? = null
    /**
     * Built on the first switch to the game keyboard tab and kept, so returning to the tab
     * reattaches the same instance; the controller and ranking views are cached the same way.
     */
    private var officeKeyboarView: KeyboardLabbyView? = null
    private var controllersView: CusControllersView?= null
    private var cusRankView : CusRankView? = null
    private var imm: InputMethodManager? = null
    private val TAG: String = "KeyboardLobbyPanel"

    var playerControl: PlayControl? = null

    constructor(context: Context): super(context){
        // attachToRoot is true, so the layout's views become children of this panel and the
        // synthetic ids below resolve against it.
        LayoutInflater.from(this.context).inflate(R.layout.view_keyboardlobby, this, true)
        imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Queued on the UI thread, so the block runs after the constructor returns, and so after
        // the listener assignment in the two-argument constructor.
        post {
            keyboard_rg.onCheckedChange { _, checkedId ->
                keyboardlabby_container.removeAllViews()
                if (checkedId ==R.id.keyboard_controller_rg) {
                    addEvent("cloud_menu_Keyboard_GamePad")
                    if (controllersView == null) controllersView = CusControllersView(context, this@KeyboardLobbyPanel)
                    keyboardlabby_container.addView(controllersView)
                } else if (checkedId == R.id.keyboard_game_rg) {
                    XrEvent.addEvent("cloud_menu_Keyboard_GameKeyboard")
                    // The listener is set only at creation, because the cached instance keeps it.
                    if (officeKeyboarView == null) {
                        officeKeyboarView = KeyboardLabbyView(context)
                        officeKeyboarView?.keyboardListener = this@KeyboardLobbyPanel
                    }
                    keyboardlabby_container.addView(officeKeyboarView)
                }else if (checkedId == R.id.keyboard_rank_rg){
                    addEvent("cloud_menu_Keyboard_Ranking")
                    if (cusRankView == null) cusRankView = CusRankView(context, this@KeyboardLobbyPanel)
                    keyboardlabby_container.addView(cusRankView)
                }
            }
            // Called after the change listener is attached, so that this initial selection reaches
            // it and fills the container.
            keyboard_rg.check(R.id.keyboard_game_rg)
            // Relays to listener before recording the event; with no listener only the event is
            // recorded.
            keyboard_createnewkeyboard.onClick {
                this@KeyboardLobbyPanel.listener?.createNewKeyboard()
                addEvent("cloud_MyKeyboard_Creation")
            }
        }
    }

    /**
     * Constructor for XML inflation; it repeats the single-argument setup, so a change to the tab
     * wiring must be made in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs){
        LayoutInflater.from(this.context).inflate(R.layout.view_keyboardlobby, this, true)
        imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        post {
            keyboard_rg.onCheckedChange { _, checkedId ->
                keyboardlabby_container.removeAllViews()
                if (checkedId ==R.id.keyboard_controller_rg) {
                    addEvent("cloud_menu_Keyboard_GamePad")
                    if (controllersView == null) controllersView = CusControllersView(context, this@KeyboardLobbyPanel)
                    keyboardlabby_container.addView(controllersView)
                } else if (checkedId == R.id.keyboard_game_rg) {
                    XrEvent.addEvent("cloud_menu_Keyboard_GameKeyboard")
                    if (officeKeyboarView == null) {
                        officeKeyboarView = KeyboardLabbyView(context)
                        officeKeyboarView?.keyboardListener = this@KeyboardLobbyPanel
                    }
                    keyboardlabby_container.addView(officeKeyboarView)
                }else if (checkedId == R.id.keyboard_rank_rg){
                    addEvent("cloud_menu_Keyboard_Ranking")
                    if (cusRankView == null) cusRankView = CusRankView(context, this@KeyboardLobbyPanel)
                    keyboardlabby_container.addView(cusRankView)
                }
            }
            keyboard_rg.check(R.id.keyboard_game_rg)
            keyboard_createnewkeyboard.onClick {
                this@KeyboardLobbyPanel.listener?.createNewKeyboard()
                addEvent("cloud_MyKeyboard_Creation")
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        LayoutInflater.from(this.context).inflate(R.layout.view_keyboardlobby, this, true)
        imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        post {
            keyboard_rg.onCheckedChange { _, checkedId ->
                keyboardlabby_container.removeAllViews()
                if (checkedId ==R.id.keyboard_controller_rg) {
                    addEvent("cloud_menu_Keyboard_GamePad")
                    if (controllersView == null) controllersView = CusControllersView(context, this@KeyboardLobbyPanel)
                    keyboardlabby_container.addView(controllersView)
                } else if (checkedId == R.id.keyboard_game_rg) {
                    XrEvent.addEvent("cloud_menu_Keyboard_GameKeyboard")
                    if (officeKeyboarView == null) {
                        officeKeyboarView = KeyboardLabbyView(context)
                        officeKeyboarView?.keyboardListener = this@KeyboardLobbyPanel
                    }
                    keyboardlabby_container.addView(officeKeyboarView)
                }else if (checkedId == R.id.keyboard_rank_rg){
                    addEvent("cloud_menu_Keyboard_Ranking")
                    if (cusRankView == null) cusRankView = CusRankView(context, this@KeyboardLobbyPanel)
                    keyboardlabby_container.addView(cusRankView)
                }
            }
            keyboard_rg.check(R.id.keyboard_game_rg)
            keyboard_createnewkeyboard.onClick {
                this@KeyboardLobbyPanel.listener?.createNewKeyboard()
                addEvent("cloud_MyKeyboard_Creation")
            }
        }
    }

    /**
     * Runs the full setup through this(context), then stores the listener; handlers read listener
     * when they fire, so they see this value.
     */
    constructor(context: Context, listener: OnLobbyPanelListener): this(context) {
        this.listener = listener
    }

    /**
     * This and the next two overrides only relay their argument to listener.
     */
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {
        listener?.onPreviewKeyboard(keyboard)
    }

    override fun goMycreatedKeyboardPage() {
        listener?.goMycreatedKeyboardPage()
    }

    override fun useKeyboard(keybaord: ComKeyboardEntity) {
        listener?.useKeyboard(keybaord)
    }

    /**
     * 切换到游戏键盘页
     */
    fun showOfficalKeyboard(){
        // When another tab is selected, this fires the same change listener as a user tap and
        // swaps the keyboard view in.
        keyboard_rg.check(R.id.keyboard_game_rg)
    }

    /**
     * 按关键词搜索游戏
     */
    private fun findGamesByKeyWord(keyWord: String, callback: (MutableList<SearchMindEntity>) -> Unit) {
        // Sends keyWord and the login token, with addMac building the parameters, to the
        // findByKeyWord request.
        startRequest("findByKeyWord", addMac("keyWord" to keyWord, "token" to LoginManager.token), callback = object : JsonCallback<ComResult<*>>(){
            override fun onSuccess(response: Response<ComResult<*>>?) {
                super.onSuccess(response)
                // A non-null list result goes to callback and the chain yields Unit. A null body
                // or result yields null, so the last run passes an empty list, and callback runs
                // once either way.
                response?.body()?.run { result as MutableList<SearchMindEntity>? }?.run { callback(this) }.run { if (this == null) callback(ArrayList<SearchMindEntity>()) }
            }
        })
    }
}

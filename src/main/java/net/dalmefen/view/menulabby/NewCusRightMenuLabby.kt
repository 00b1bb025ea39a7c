/*
 * Builds a collapsible right-edge panel of quick buttons over a cloud session and reports taps to
 * two listeners. Each constructor inflates the layout at once, then posts the rest of the setup so
 * it runs after the current frame: vibrator, icons, click handlers, and the drag-and-tap handle
 * that slides the panel off and back. moseMode (0 touch, 1 screen mouse, 2 desktop mouse) is kept
 * in step with mouseOption, whether the mode is cycled here or pushed in from outside. The drag
 * flags isDragging and hasMoved are shared between the handle's touch listener and its click
 * handler.
 */
package net.dalmefen.view.menulabby

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import kotlinx.android.synthetic.main.view_rightmenu_labby.view.*
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.hideFromRight
import net.dalmefen.utils.newVibrate
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromRightNovis
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_FULLKEYBOARD
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_GAMEMENU
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_TRANSWINDOW
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import kotlin.math.abs

/**
 * 安卓手机操作面板
 */
@RequiresApi(Build.VERSION_CODES.R)
class NewCusRightMenuLabby : FrameLayout {

    /**
     * Stays null until the posted setup runs, so setVibrate does nothing before then.
     */
    var vibrator: Vibrator? = null
    /**
     * True while the panel is slid in; the handle click flips it and swaps the handle icon.
     */
    private var isShow = true
    /**
     * True when the assist keys are hidden; initView, the show/hide button and setAssistKeyHide
     * all choose its icon from this.
     */
    var ishide=false

    /**
     * After mouseModeStatusChange this is the caller's own object, so the mode button then edits
     * that object in place.
     */
    var mouseOption: MouseOption = MouseOption()
    /**
     * Only 0, 1 or 2 are ever stored, and each value picks one mouse mode icon.
     */
    var moseMode = 0

    /**
     * Set right after inflation, so it only means the child views exist, not that the posted setup
     * has run.
     */
    private var isInitView = false
    /**
     * Only the two-listener constructor fills this and onLobbyPanelListener; the other
     * constructors leave them for the caller to assign.
     */
    var listener: OnLobbyRightPanelListener? = null

    var onLobbyPanelListener: OnLobbyPanelListener? = null

    /**
     * Set on every ACTION_DOWN of the handle. On ACTION_UP or ACTION_CANCEL it stays set only if
     * the finger moved past the touch slop, so the click that follows a drag is ignored.
     */
    private var isDragging = false
    /**
     * Becomes true once the finger has gone more than the touch slop from downY during one press.
     */
    private var hasMoved = false
    /**
     * Where the press started; it stays fixed so the slop check measures the total distance.
     */
    private var downY = 0f
    /**
     * Updated on every move, so each move adds only its own step to the handle's position.
     */
    private var initialY = 0f
    private  var langIsCn=false
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_rightmenu_labby, this, true)
        // Lookups and listeners wait until the message queue runs this block.
        this.post {
            initVibrator(context)
            initView()
            initViewClick()
            initViewTouch()
            iv_show_rightmenulabby.onClick {
                // A press that ended as a drag leaves isDragging true, so its click is ignored
                // here.
                if (!isDragging) {
                    if (isShow) {
                        hideFromRight(this@NewCusRightMenuLabby, rl_rightmenulabby.width)
                        iv_show_rightmenulabby.setImageResource(R.mipmap.icon_labby_hide)
                        isShow = false
                    } else {
                        showFromRightNovis(this@NewCusRightMenuLabby)
                        isShow = true
                        iv_show_rightmenulabby.setImageResource(R.mipmap.ic_labby_show)
                    }
                }
            }
        }
        isInitView = true
    }

    /**
     * The only constructor that also takes the two listeners. It stores them after posting setup,
     * which is before the posted block runs.
     */
    constructor(context: Context, listener: OnLobbyRightPanelListener, onLobbyPanelListener: OnLobbyPanelListener) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_rightmenu_labby, this, true)
        this.post {
            initVibrator(context)
            initView()
            initViewClick()
            initViewTouch()
            iv_show_rightmenulabby.onClick {
                if (!isDragging) {
                    if (isShow) {
                        hideFromRight(this@NewCusRightMenuLabby, rl_rightmenulabby.width)
                        iv_show_rightmenulabby.setImageResource(R.mipmap.icon_labby_hide)
                        isShow = false
                    } else {
                        showFromRightNovis(this@NewCusRightMenuLabby)
                        isShow = true
                        iv_show_rightmenulabby.setImageResource(R.mipmap.ic_labby_show)
                    }
                }
            }
        }
        isInitView = true
        this.listener = listener
        this.onLobbyPanelListener = onLobbyPanelListener
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_rightmenu_labby, this, true)
        this.post {
            initVibrator(context)
            initView()
            initViewClick()
            initViewTouch()
            iv_show_rightmenulabby.onClick {
                if (!isDragging) {
                    if (isShow) {
                        hideFromRight(this@NewCusRightMenuLabby, rl_rightmenulabby.width)
                        iv_show_rightmenulabby.setImageResource(R.mipmap.icon_labby_hide)
                        isShow = false
                    } else {
                        showFromRightNovis(this@NewCusRightMenuLabby)
                        isShow = true
                        iv_show_rightmenulabby.setImageResource(R.mipmap.ic_labby_show)
                    }
                }
            }
        }
        isInitView = true
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_rightmenu_labby, this, true)
        this.post {
            initVibrator(context)
            initView()
            initViewClick()
            initViewTouch()
            iv_show_rightmenulabby.onClick {
                if (!isDragging) {
                    if (isShow) {
                        hideFromRight(this@NewCusRightMenuLabby, rl_rightmenulabby.width)
                        iv_show_rightmenulabby.setImageResource(R.mipmap.icon_labby_hide)
                        isShow = false
                    } else {
                        showFromRightNovis(this@NewCusRightMenuLabby)
                        isShow = true
                        iv_show_rightmenulabby.setImageResource(R.mipmap.ic_labby_show)
                    }
                }
            }
        }
        isInitView = true
    }

    private fun initVibrator(context: Context) {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViewTouch() {

        // Returning false lets the click listener still get the tap after this listener has
        // tracked it.
        iv_show_rightmenulabby.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {


                    //手指按下时，记录手指的位置
                    initialY = event.rawY
                    downY = event.rawY
                    isDragging = true
                    hasMoved = false
                }

                MotionEvent.ACTION_MOVE -> {
                    //手指滑动时，根据滑动距离调整按钮位置
                    if (isDragging) {
                        val deltaY = event.rawY - initialY
                        // Example: the handle sits at y 650, the finger moves 80 down, the parent
                        // is 800 tall and the handle 100. 730 is then clamped to 700, so the
                        // handle stays inside the parent.
                        val newY = iv_show_rightmenulabby.y + deltaY
                        // 限制 newY 在父布局的范围内
                        val clampedY =
                            newY.toInt().coerceIn(0, (parent as RelativeLayout).height - iv_show_rightmenulabby.height)
                        if (abs(event.rawY - downY) > ViewConfiguration.get(context).scaledTouchSlop) hasMoved = true

                        // Places the handle by calling layout directly, so the new position holds
                        // only until its parent lays it out again.
                        iv_show_rightmenulabby.layout(
                            iv_show_rightmenulabby.left,
                            clampedY,
                            iv_show_rightmenulabby.right,
                            clampedY + iv_show_rightmenulabby.height


                        )
                        initialY = event.rawY
                    }

                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // For a plain tap hasMoved is false, which clears the flag before the click
                    // handler checks it.
                    isDragging = hasMoved
                }
            }
            false
        }
    }

    private fun initView() {
        // optMode null or 0 with slidmouseMode 0 gives 0. Any non-zero slidmouseMode gives 1. Any
        // non-zero optMode gives 2, whatever slidmouseMode holds.
        moseMode = if ((mouseOption.optMode ?: 0) != 0) 2 else if (mouseOption.slidmouseMode == 0) 0 else 1
        when (moseMode) {
            0 -> iv_mousemode_rml.setImageResource(R.mipmap.icon_mousemode_checked)
            1 -> iv_mousemode_rml.setImageResource(R.mipmap.icon_mousemode_mouse)
            2 -> iv_mousemode_rml.setImageResource(R.mipmap.icon_mousemode_desktop)
        }


        if(ishide){
            iv_showhidekb_rml.setImageResource(R.mipmap.icon_showhide_checked)
        }else{
            iv_showhidekb_rml.setImageResource(R.mipmap.icon_showhide)
        }

    }

    private fun initViewClick() {
        //鼠标模式切换
        iv_mousemode_rml.onClick {
            setVibrate()
            // Each tap moves to the next mode in the cycle 0, 1, 2, 0. It writes the fields that
            // initView reads, then hands the same MouseOption object to the listener.
            when (moseMode) {
                0 -> {
                    //切为投屏鼠标模式
                    moseMode = 1
                    mouseOption.optMode = 0
                    mouseOption.slidmouseMode = 1
                    iv_mousemode_rml.setImageResource(R.mipmap.icon_mousemode_mouse)
                    onLobbyPanelListener?.mouseModeChange(mouseOption)

                }

                1 -> {
                    //切为桌面鼠标模式
                    moseMode = 2
                    // slidmouseMode stays 1 from the step before; optMode 1 alone is enough to
                    // mean desktop mode.
                    mouseOption.optMode = 1
                    iv_mousemode_rml.setImageResource(R.mipmap.icon_mousemode_desktop)
                    onLobbyPanelListener?.mouseModeChange(mouseOption)

                }

                else -> {
                    //切为触屏模式
                    moseMode = 0
                    mouseOption.optMode = 0
                    mouseOption.slidmouseMode = 0
                    iv_mousemode_rml.setImageResource(R.mipmap.icon_mousemode_checked)
                    onLobbyPanelListener?.mouseModeChange(mouseOption)

                }
            }


        }

        //游戏菜单
        iv_gamemenu_rml.onClick {
            setVibrate()
            onLobbyPanelListener?.onAssistKeyClick(ASSIST_KEY_GAMEMENU)
        }
        //切换分辨率
        iv_changescreen_rml.onClick {
            setVibrate()
            onLobbyPanelListener?.onAssistKeyClick(ASSIST_KEY_TRANSWINDOW)

        }
        //更多列表
        iv_more_rml.onClick {
            setVibrate()
            listener?.showMoreQuick(onLobbyPanelListener)
        }
        //软键盘
        iv_kb_rml.onClick {
            setVibrate()
            onLobbyPanelListener?.onAssistKeyClick(ASSIST_KEY_FULLKEYBOARD)
        }

        //隐藏、显示辅助按键
        iv_showhidekb_rml.onClick {
            setVibrate()
            // Both branches flip the flag, and the icon set shows the new state before the
            // listener is told.
            if(ishide){
                ishide=!ishide
                iv_showhidekb_rml.setImageResource(R.mipmap.icon_showhide)

            }else{
                ishide=!ishide
                iv_showhidekb_rml.setImageResource(R.mipmap.icon_showhide_checked)

            }
            onLobbyPanelListener?.showhidekb(ishide)
        }
    }

    /**
     * Sets the flag and icon from outside without calling showhidekb, unlike the button tap.
     */
    fun setAssistKeyHide(hide:Boolean){
        ishide=hide
        if(ishide){
            iv_showhidekb_rml.setImageResource(R.mipmap.icon_showhide_checked)
        }else{
            iv_showhidekb_rml.setImageResource(R.mipmap.icon_showhide)
        }
    }


    fun setVibrate() {
        //设置震动
        if (LoginManager.keyVibrate) {
            // Only runs when the keyVibrate setting is on and the vibrator has been fetched.
            vibrator?.let { newVibrate(it, 20) }
        }

    }

    fun mouseModeStatusChange(mouseOption: MouseOption) {
        this.mouseOption = mouseOption
        // Unlike initView, a null optMode falls to the else branch here and gives 2.
        when (mouseOption.optMode) {
            0 -> {
                if(mouseOption.slidmouseMode==0){
                    //触屏模式
                    moseMode=0
                    addEvent("cloud_menu_SetUp_edit_touch")
                }else{
                    //投屏鼠标
                    moseMode=1
                    addEvent("cloud_menu_SetUp_edit_mouse")
                }
            }

            //桌面鼠标
            else -> {
                moseMode=2
            }
        }

        // The mode is recorded even before the views exist; initView's derivation shows it once
        // the posted setup runs.
        if (isInitView)
            iv_mousemode_rml.setImageResource(
                when (moseMode) {
                    //触屏模式
                    0 -> R.mipmap.icon_mousemode_checked
                    //投屏鼠标
                    1 -> R.mipmap.icon_mousemode_mouse
                    //桌面鼠标
                    else -> R.mipmap.icon_mousemode_desktop
                }
            )
    }

    fun moreViewStatus(showMore: Boolean) {
        if (showMore) {
            iv_more_rml.setImageResource(R.mipmap.icon_more_checked)
            // INVISIBLE rather than GONE keeps the handle's space in the layout, so the panel
            // layout does not shift.
            iv_show_rightmenulabby.visibility=View.INVISIBLE
        } else {
            iv_more_rml.setImageResource(R.mipmap.icon_more)
            iv_show_rightmenulabby.visibility=View.VISIBLE
        }
    }

    /**
     * Stores the language flag and shows the matching keyboard icon.
     */
    fun setImeEnCn(isCn: Boolean){
        this.langIsCn=isCn
        if(isCn){
            iv_kb_rml.setImageResource(R.mipmap.img_keyboard_cn)
        }else{
            iv_kb_rml.setImageResource(R.mipmap.img_keyboard_en)
        }
    }
}

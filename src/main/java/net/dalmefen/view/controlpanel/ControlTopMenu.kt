/*
 * Shows a top control menu bar that folds itself away after five seconds of no use and leaves a
 * floating button that brings it back. A Handler on the main looper drives the two states with
 * delayed messages, and curMenuState records which state was last entered. Each menu click resets
 * or reopens that timer through openBigMenu, then forwards the request to topMenuListener. Outside
 * callers can raise tip badges or mark the active input mode, and each of these also keeps the
 * menu shown.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.drawalbeTop
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromTop
import net.dalmefen.view.MenuFloatClickListener
import net.dalmefen.view.MenuTopButon
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * The constructors inflate the layout into this view, then post initMenuEvent so the click wiring
 * and the first hide timer start only after construction has returned.
 */
class ControlTopMenu : FrameLayout,MenuFloatClickListener {
    /**
     *菜单显示状态
     */
    internal var curMenuState:Int = 0
    /**
     * 接口
     */
    var topMenuListener:OnControlTopMenuListener?= null
    private var curKeyboardType = KeyboardType.NO

    internal val TAG = "ControlTopMenu"
    /**
     * These are message codes for mHanlder. A hide is usually queued with a 5000 ms delay, and an
     * open is always sent at once.
     */
    internal val MSG_HIDETOPMENU = 2//隐藏菜单
    internal val MSG_OPENTOPMENU = 3//打开菜单

    /**
     * Created lazily on the main looper, so the view changes in handleMessage run on the UI thread
     * whichever thread sends the message.
     */
    private val mHanlder: Handler by lazy{
        object:Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_OPENTOPMENU -> {

                        Log.i(TAG, "open topmenu")
                        // State 0 marks the menu as open, and openBigMenu then only restarts the
                        // timer instead of sending another open.
                        curMenuState = 0//正常状态
                        findViewById<RelativeLayout>(R.id.control_menu).showFromTop()

                        // The floating button is hidden while the full menu is on screen, so only
                        // one of the two shows at a time.
                        findViewById<MenuTopButon>(R.id.control_menu_floatbtn).hideFromTop{
                        }

                        // Opening arms a fresh five-second hide, so a menu opened from the
                        // floating button folds again if nothing is tapped.
                        sendEmptyMessageDelayed(MSG_HIDETOPMENU, 5*1000)

                    }
                    MSG_HIDETOPMENU -> {

                        Log.i(TAG, "hide topmenu")
                        // State 2 is set as soon as the hide starts, before the animation ends.
                        // The floating button and its open-menu animation appear only in the hide
                        // callback, after the menu has finished sliding away.
                        curMenuState = 2//缩回状态
                        //收回菜单
                        findViewById<RelativeLayout>(R.id.control_menu).hideFromTop {
                            //显示浮动按钮
                            findViewById<MenuTopButon>(R.id.control_menu_floatbtn).showFromTop()
                            //动画显示打开菜单
                            findViewById<MenuTopButon>(R.id.control_menu_floatbtn).showOpenMenu()
                        }

                    }
                }
            }
        }
    }

    constructor(context: Context) : super(context) {

        LayoutInflater.from(context).inflate(R.layout.view_control_topmenu, this, true)

        this.post {
            initMenuEvent()
        }

    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_control_topmenu, this, true)

        this.post {
            initMenuEvent()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes){
        LayoutInflater.from(context).inflate(R.layout.view_control_topmenu, this, true)

        this.post {
            initMenuEvent()
        }
    }

    /**
     * Runs once from the posted constructor block. It starts the first five-second countdown and
     * registers this view for the floating button's clicks. It then binds the close button and the
     * five menu entries.
     */
    private fun initMenuEvent(){

        //延迟5秒隐藏topmenu
        mHanlder.sendEmptyMessageDelayed(MSG_HIDETOPMENU,5*1000)

        // A tap on the floating button comes back through onMenuFloatClick.
        findViewById<MenuTopButon>(R.id.control_menu_floatbtn).menuFloatClickListener = this

        //关闭菜单
        findViewById<ImageView>(R.id.control_menu_close).onClick {
            // The pending delayed hide is removed first so the immediate hide below is not
            // followed by a second one five seconds later.
            mHanlder.removeMessages(MSG_HIDETOPMENU)
            mHanlder.sendEmptyMessage(MSG_HIDETOPMENU)
        }
        //虚拟鼠标
        findViewById<TextView>(R.id.control_menu_mouse).onClick {

            // Every entry calls openBigMenu before acting, so using the menu pushes the auto-hide
            // back by five seconds.
            openBigMenu()

            // With no listener set, the tap still refreshes the menu timer but nothing else
            // happens.
            if(topMenuListener != null){
                topMenuListener!!.togglerVKeyboard(KeyboardType.MOUSE)
            }
        }
        //手柄
        findViewById<TextView>(R.id.control_menu_controller).onClick {

            openBigMenu()

            // The controller tip badge goes away the first time the entry is tapped after the
            // badge was shown.
            if(findViewById<ImageView>(R.id.control_menu_controller_tip).visibility == VISIBLE){

                findViewById<ImageView>(R.id.control_menu_controller_tip).visibility = View.GONE
            }


            if(topMenuListener != null){
                topMenuListener!!.togglerVKeyboard(KeyboardType.CONTROLLER)
            }
        }
        //键盘
        findViewById<TextView>(R.id.control_menu_keyboard).onClick {

            openBigMenu()

            if(findViewById<ImageView>(R.id.control_menu_keyboard_tip).visibility == VISIBLE){
                findViewById<ImageView>(R.id.control_menu_keyboard_tip).visibility = View.GONE
            }

            if(topMenuListener != null){
                topMenuListener!!.togglerVKeyboard(KeyboardType.KEYBOARD)
            }
        }
        //操作帮助
        findViewById<TextView>(R.id.control_menu_helpcenter).onClick {

            openBigMenu()
            if(topMenuListener != null){
                topMenuListener!!.openHelpCenter()
            }
        }
        //支持中心
        findViewById<TextView>(R.id.control_menu_center).onClick {

            openBigMenu()
            if(topMenuListener != null){
                // The listener is told whether the tip was showing when tapped. The read must
                // happen before the badge is cleared below, or it would always pass false.
                topMenuListener!!.openMenuLabby(findViewById<ImageView>(R.id.control_menu_center_tip).visibility == VISIBLE)
            }

            findViewById<ImageView>(R.id.control_menu_center_tip).visibility = View.GONE
        }
    }

    /**
     * Cancels any pending hide, then either reopens a folded menu or restarts the countdown. For
     * example, if the menu opens at 0 s and an entry is tapped at 3 s, the 5 s hide is dropped and
     * a new one is set for 8 s. If curMenuState is 2, the open message schedules its own hide.
     */
    private fun openBigMenu(){
        //取消隐藏事件
        mHanlder.removeMessages(MSG_HIDETOPMENU)
        //触发打开topmenu
        if (curMenuState == 2) {
            mHanlder.sendEmptyMessage(MSG_OPENTOPMENU)
        }else{
            //重新计时
            mHanlder.sendEmptyMessageDelayed(MSG_HIDETOPMENU,5*1000)
        }
    }

    /**
     * An open is sent whatever the current state, and the handler then shows the menu and hides
     * this button.
     */
    override fun onMenuFloatClick() {
        //控制打开topmenu
        mHanlder.sendEmptyMessage(MSG_OPENTOPMENU)


    }

    //找到设备
    fun findDevices() {
        // The badge is raised first, and openBigMenu then shows the menu or extends its timer so
        // the badge can be seen.
        findViewById<ImageView>(R.id.control_menu_center_tip).visibility =View.VISIBLE
        openBigMenu()
    }
    //显示寻找手柄和键盘的提示
    fun showFindControllerOrKeyboardTip(isController:Boolean){

        // With true, both the controller and keyboard badges are shown. With false, the controller
        // badge is cleared and only the keyboard badge is shown.
        if(isController){
            findViewById<ImageView>(R.id.control_menu_controller_tip).visibility =View.VISIBLE
            findViewById<ImageView>(R.id.control_menu_keyboard_tip).visibility =View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.control_menu_controller_tip).visibility =View.GONE
            findViewById<ImageView>(R.id.control_menu_keyboard_tip).visibility =View.VISIBLE
        }
        openBigMenu()
    }
    //刷新键盘状态
    fun refreshKeyboardStatus(type:KeyboardType){
        // Records the last type passed in before the three entries are restyled.
        curKeyboardType = type
        // Each branch restyles all three entries. The chosen one gets the selected background, its
        // on icon and green text, and the other two get a transparent background, their off icons
        // and white text. NO resets all three.
        when(type){
            KeyboardType.KEYBOARD ->{
                findViewById<TextView>(R.id.control_menu_keyboard).textColorResource = R.color.green_0dedb6
                findViewById<TextView>(R.id.control_menu_keyboard).backgroundResource = R.mipmap.bg_topmenu_selected
                findViewById<TextView>(R.id.control_menu_keyboard).drawalbeTop(R.mipmap.icon_keyboard_on)

                findViewById<TextView>(R.id.control_menu_controller).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_controller).drawalbeTop(R.mipmap.icon_controller_off)
                findViewById<TextView>(R.id.control_menu_controller).textColorResource = R.color.white_80ffff

                findViewById<TextView>(R.id.control_menu_mouse).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_mouse).drawalbeTop(R.mipmap.icon_vmouse_off)
                findViewById<TextView>(R.id.control_menu_mouse).textColorResource = R.color.white_80ffff
            }
            KeyboardType.CONTROLLER ->{

                findViewById<TextView>(R.id.control_menu_controller).backgroundResource = R.mipmap.bg_topmenu_selected
                findViewById<TextView>(R.id.control_menu_controller).drawalbeTop(R.mipmap.icon_controller_on)
                findViewById<TextView>(R.id.control_menu_controller).textColorResource = R.color.green_0dedb6
                findViewById<TextView>(R.id.control_menu_keyboard).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_keyboard).drawalbeTop(R.mipmap.icon_keyboard_off)
                findViewById<TextView>(R.id.control_menu_keyboard).textColorResource = R.color.white_80ffff
                findViewById<TextView>(R.id.control_menu_mouse).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_mouse).drawalbeTop(R.mipmap.icon_vmouse_off)
                findViewById<TextView>(R.id.control_menu_mouse).textColorResource = R.color.white_80ffff

            }
            KeyboardType.MOUSE ->{
                findViewById<TextView>(R.id.control_menu_mouse).backgroundResource = R.mipmap.bg_topmenu_selected
                findViewById<TextView>(R.id.control_menu_mouse).drawalbeTop(R.mipmap.icon_vmouse_on)
                findViewById<TextView>(R.id.control_menu_mouse).textColorResource = R.color.green_0dedb6
                findViewById<TextView>(R.id.control_menu_controller).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_controller).drawalbeTop(R.mipmap.icon_controller_off)
                findViewById<TextView>(R.id.control_menu_controller).textColorResource = R.color.white_80ffff
                findViewById<TextView>(R.id.control_menu_keyboard).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_keyboard).drawalbeTop(R.mipmap.icon_keyboard_off)
                findViewById<TextView>(R.id.control_menu_keyboard).textColorResource = R.color.white_80ffff
            }
            KeyboardType.NO ->{
                findViewById<TextView>(R.id.control_menu_mouse).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_mouse).drawalbeTop(R.mipmap.icon_vmouse_off)
                findViewById<TextView>(R.id.control_menu_mouse).textColorResource = R.color.white_80ffff
                findViewById<TextView>(R.id.control_menu_controller).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_controller).drawalbeTop(R.mipmap.icon_controller_off)
                findViewById<TextView>(R.id.control_menu_controller).textColorResource = R.color.white_80ffff
                findViewById<TextView>(R.id.control_menu_keyboard).backgroundResource = R.drawable.transparent_bg
                findViewById<TextView>(R.id.control_menu_keyboard).drawalbeTop(R.mipmap.icon_keyboard_off)
                findViewById<TextView>(R.id.control_menu_keyboard).textColorResource = R.color.white_80ffff
            }
        }
    }

}

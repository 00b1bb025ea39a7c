/*
 * A bottom popup for adding on-screen controller keys: it inflates its layout, wires every button
 * to forward a key code, stick side or pad choice to the listener, and swaps between a controller
 * tab and a common tab with paired slide animations. The tab index field keeps the radio group,
 * the two frames and the slide direction in step, and show() resets the popup to the controller
 * tab each time it opens. All button and tab wiring runs in a posted block, so clicks reach the
 * listener only once the view's message queue has run that block.
 */
package net.dalmefen.view.cuskeyboard

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.view_addcontrolllerkeypopwindow.view.*

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.slideAnim
import net.dalmefen.utils.ScreenUtil

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class AddControllerKeysViewFrame : FrameLayout {

    private val TAG="AddControllerKeysViewFrame"
    var listener: OnAddKeyPopUpWindowListener?=null

    private var slideMouseDefaultImg: Drawable?=null
    private var rockerDefaultImg: Drawable?=null
    private var directbarDefaultImg: Drawable?=null
    /**
     * Index of the frame now on screen, 0 for the controller frame and 1 for the common frame; it
     * decides which frame slides out on a tab change and which way the pair moves.
     */
    private var curAddKeyTabIndex=0

    private var mouseLeft:Drawable?=null
    private var mouseRight:Drawable?=null
    private var mouseCenter:Drawable?=null
    private var mouseUp:Drawable?=null
    private var mouseDown:Drawable?=null

    private val surfaceHeight: Int
    private var surfaceWidth: Int = 0

    /**
     * The context must be an Activity, because the screen size lookup casts it and the cast throws
     * for any other context.
     */
    constructor(context: Context,listener: OnAddKeyPopUpWindowListener?) : super(context){

        surfaceWidth = ScreenUtil.getScreenWidth(context as Activity)
        surfaceHeight = ScreenUtil.getScreenHeight(context)

        LayoutInflater.from(context).inflate(R.layout.view_addcontrolllerkeypopwindow,this)
        this.listener= listener

        post {

            frame_addconkey_root.onClick{
                hideFromBottom{
                }
            }

            // Any checked id other than the controller button maps to index 1; nothing animates
            // when the index is unchanged.
            addconkey_rg.onCheckedChange { _, checkedId ->
                val selectIndex=if (checkedId==R.id.addconkey_controller) 0 else 1
                if (selectIndex!=curAddKeyTabIndex){
                    // Going from 0 to 1 gives laterSlide = true, so frame 0 slides out with true
                    // and frame 1 slides in with false; going back reverses both flags.
                    val laterSlide= selectIndex>curAddKeyTabIndex
                    viewByIndex(curAddKeyTabIndex).slideAnim(false,laterSlide)
                    viewByIndex(selectIndex).slideAnim(true,!laterSlide)
                    curAddKeyTabIndex=selectIndex
                }
            }

            // Starts the common frame one screen width to the right, so only the controller frame,
            // index 0, shows at first.
            addconkeyframe_common.translationX=surfaceWidth.toFloat()

            // Each button reports one controller code; the PlayStation group further down reuses
            // the same codes, so both layouts add the same key for matching buttons.
            addconkey_xbox_a.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_A) }
            addconkey_xbox_b.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_B) }
            addconkey_xbox_x.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_X) }
            addconkey_xbox_y.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_Y) }
            addconkey_lb.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_LB) }
            addconkey_rb.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_RB) }
            addconkey_lt.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_LT) }
            addconkey_rt.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_RT) }
            addconkey_back.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_BACK) }
            addconkey_start.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_START) }

            addconkey_ls.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_THUMBL) }
            addconkey_rs.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_THUMBR) }

            // true asks for the left stick and false for the right stick.
            addconkey_rocker_left.onClick { this.listener?.onAddControllerRocker(true) }
            addconkey_rocker_right.onClick { this.listener?.onAddControllerRocker(false) }
            // The Xbox pad passes false and the PlayStation pad below passes true, so the flag
            // tells the listener which style of pad to add.
            addconkey_dirctbar.onClick { this.listener?.onAddControllerDirctbar(false) }

            addconkey_ps_a_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_A) }
            addconkey_ps_b_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_B) }
            addconkey_ps_x_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_X) }
            addconkey_ps_y_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_Y) }
            addconkey_lb_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_LB) }
            addconkey_rb_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_RB) }
            addconkey_lt_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_LT) }
            addconkey_rt_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_RT) }
            addconkey_back_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_BACK) }
            addconkey_start_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_START) }

            addconkey_ls_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_THUMBL) }
            addconkey_rs_ps.onClick { this.listener?.onAddControllerKey(Consts.VKCONTROLLER_BUTTON_THUMBR) }

            addconkey_rocker_left_ps.onClick { this.listener?.onAddControllerRocker(true) }
            addconkey_rocker_right_ps.onClick { this.listener?.onAddControllerRocker(false) }
            addconkey_dirctbar_ps.onClick { this.listener?.onAddControllerDirctbar(true) }

            addconkey_com_fullkeyboard.onClick { this.listener?.onaddAssistKey(ASSIST_KEY_FULLKEYBOARD) }
            addconkey_com_zoomin.onClick { this.listener?.onaddAssistKey(ASSIST_KEY_ZOOMIN) }
            addconkey_com_microphone.onClick { this.listener?.onaddAssistKey(ASSIST_KEY_MICROPHONE) }
            addconkey_com_forceexit.onClick { this.listener?.onaddAssistKey(ASSIST_KEY_FORCEEXIT) }
            addconkey_com_hidekey.onClick { this.listener?.onaddAssistKey(ASSIST_KEY_HIDE) }

        }
    }

    /**
     * Loads skin images from the app's files directory under the folder for the current skin
     * weight; Drawable.createFromPath returns null for a file that is missing or can't be decoded,
     * and each let block then leaves the layout's own image in place.
     */
    private fun initSkinDrawable() {
        val path = "${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}"
        slideMouseDefaultImg = Drawable.createFromPath("$path/vkeyboard_slidemouse_default.png")
        rockerDefaultImg = Drawable.createFromPath("$path/vkeyboard_rocker_default.png")
        directbarDefaultImg = Drawable.createFromPath("$path/vkeyboard_directbar_default.png")
        mouseLeft=Drawable.createFromPath("$path/mouseleft_normal.png")
        mouseRight=Drawable.createFromPath("$path/mouseright_normal.png")
        mouseCenter=Drawable.createFromPath("$path/mousemiddle_normal.png")
        mouseUp=Drawable.createFromPath("$path/mouseup_normal.png")
        mouseDown=Drawable.createFromPath("$path/mousedown_normal.png")

        // One slide-mouse image is shared by all seven slide-mouse variants, and the same holds
        // for the three rocker and three direction-bar variants below.
        slideMouseDefaultImg?.let {
            mouseslide_noevent_img.setImageDrawable(it)
            mouseslide_leftclick_img.setImageDrawable(it)
            mouseslide_rightclick_img.setImageDrawable(it)
            mouseslide_centerclick_img.setImageDrawable(it)
            mouseslide_lefthold_img.setImageDrawable(it)
            mouseslide_righthold_img.setImageDrawable(it)
            mouseslide_centerhold_img.setImageDrawable(it)
        }
        rockerDefaultImg?.let {
            rocker_wasd_img.setImageDrawable(it)
            rocker_updown_img.setImageDrawable(it)
            rocker_2468_img.setImageDrawable(it)
        }
        directbarDefaultImg?.let {
            directbar_wasd_img.setImageDrawable(it)
            directbar_updown_img.setImageDrawable(it)
            directbar_2468_img.setImageDrawable(it)
        }
        mouseLeft?.let { addmouse_left_img.setImageDrawable(it) }
        mouseRight?.let { addmouse_right_img.setImageDrawable(it) }
        mouseCenter?.let { addmouse_center_img.setImageDrawable(it) }
        mouseUp?.let { addmouse_upscroll_img.setImageDrawable(it) }
        mouseDown?.let { addmouse_downscroll_img.setImageDrawable(it) }
    }

    /**
     * Index 0 gives the controller frame; every other value, negative ones included, gives the
     * common frame.
     */
    fun viewByIndex(index: Int): View {
        return if (index==0) {
            addconkeyframe_controller
        }else {
            addconkeyframe_common
        }
    }


    /**
     * Typecode "8" shows the Xbox group and "9" the PlayStation group; any other value passes
     * false to setVisible for both groups.
     */
    fun show(typecode:String) {
        post {
            // If the common tab was selected, this check fires the tab listener and slides the
            // controller frame back in; RadioGroup ignores a check on the id that is already
            // checked, so nothing animates then.
            addconkey_rg.check(R.id.addconkey_controller)
            addconkeyframe_controller_xbox.setVisible(typecode=="8")
            addconkeyframe_controller_ps.setVisible(typecode=="9")
            // The entry animation plays only when the popup is GONE, so calling show() on an open
            // popup just refreshes the tab and the pad groups.
            if (this.visibility==View.GONE) {
                showFromBottom()
            }
        }
    }

}

/*
 * Builds a popup where the user picks an on-screen control to add, and reports each pick to an
 * OnAddKeyPopUpWindowListener. The init block inflates the layout, wires every tile's click to one
 * listener call, moves three of the panels aside, configures the window, and finally applies skin
 * images. A tab strip switches panels through viewByIndex and slideAnim, and records the shown tab
 * in curAddKeyTabIndex. onKeyboardDown reads that same index, so key events from the embedded full
 * keyboard are forwarded only while tab 0 is shown. It pairs shift presses and releases to decide
 * whether to add the shift key itself or a shifted symbol.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.slideAnim
import net.dalmefen.view.CusKeyboardEditTabView
import net.dalmefen.view.OnEditTabViewChangedListener
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboardSmall

/**
 * The width and height go straight to PopupWindow. Every callback is invoked through listener?.,
 * so with a null listener the tiles and keys do nothing.
 */
class CusAddKeyPopupWindow(var context: Context, width : Int, height : Int, var listener: OnAddKeyPopUpWindowListener?): PopupWindow(width,height),OnCustomKeyboardListener{


    private val TAG = "CusAddKeyPopupWindow"
    /**
     * Starts at 0 because the frame for tab 0 is the only panel that init does not shift aside.
     */
    private var curAddKeyTabIndex = 0
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_addkeypopwindow, null);

        val addKeyTabView = view.findViewById<CusKeyboardEditTabView>(R.id.addkeytabview);
        addKeyTabView.tabViewChangedListener = (object :OnEditTabViewChangedListener
        {
            override fun onTabChanged(index: Int) {
                LogUtil.i(TAG,"onTabChanged $index")
                // The analytics event is logged before the same-index check, so tapping the
                // current tab still logs. Indices outside 0–3 log nothing.
                when(index)
                {
                    0 ->
                        XrEvent.addEvent("AddButton_keyboard")
                    1 ->
                        XrEvent.addEvent("AddButton_mouse")
                    2 ->
                        XrEvent.addEvent("AddButton_Joystick")
                    3 ->
                        XrEvent.addEvent("AddButton_SlideMouse")
                }
                // Returning here stops a frame from being animated out and back in against itself.
                if(index == curAddKeyTabIndex) {
                    return
                }
                // Example: going from tab 0 to tab 2 gives true. The outgoing frame gets false
                // with that flag, and the incoming frame gets true with the flag inverted.
                var isLeftToRight : Boolean = index > curAddKeyTabIndex

                slideAnim(viewByIndex(curAddKeyTabIndex),false,isLeftToRight)
                slideAnim(viewByIndex(index),true,!isLeftToRight)
                // This is updated only after both animations, so viewByIndex(curAddKeyTabIndex)
                // above still resolves to the outgoing frame.
                curAddKeyTabIndex = index
            }
        });

        // The mouse, rocker and slide-mouse frames are offset horizontally by Consts.surfaceWidth,
        // so they start away from the keyboard frame, which stays in place. The tab handler brings
        // each one in with slideAnim.
        val mouseFrame = view.findViewById<LinearLayout>(R.id.addkeyframe_mouse);
        mouseFrame.setTranslationX(Consts.surfaceWidth.toFloat());
        val rockerFrame = view.findViewById<LinearLayout>(R.id.addkeyframe_rocker);
        rockerFrame.setTranslationX(Consts.surfaceWidth.toFloat());
        val directbarFrame = view.findViewById<LinearLayout>(R.id.addkeyframe_slidemouse);
        directbarFrame.setTranslationX(Consts.surfaceWidth.toFloat());

        //鼠标
        val mouseLeft = view.findViewById<LinearLayout>(R.id.addmouse_left);
        // The mouse tiles pass fixed codes 1001 to 1005 in the order left, right, center, up
        // scroll, down scroll. The wheel tile uses its own callback and takes no code.
        mouseLeft.onClick{
            listener?.onAddMouse(1001)
        }

        val mouseRight = view.findViewById<LinearLayout>(R.id.addmouse_right);
        mouseRight.onClick{
            listener?.onAddMouse(1002)
        }

        val mouseCenter = view.findViewById<LinearLayout>(R.id.addmouse_center);
        mouseCenter.onClick{
            listener?.onAddMouse(1003)
        }

        val mouseUpscroll = view.findViewById<LinearLayout>(R.id.addmouse_upscroll);
        mouseUpscroll.onClick{
            listener?.onAddMouse(1004)
        }

        val mouseDownscroll = view.findViewById<LinearLayout>(R.id.addmouse_downscroll);
        mouseDownscroll.onClick{
            listener?.onAddMouse(1005)
        }

        val mouseWheel = view.findViewById<LinearLayout>(R.id.addmouse_wheel);
        mouseWheel.onClick{
            listener?.onAddMouseWheel()
        }

        //摇杆
        val rockerWasd = view.findViewById<LinearLayout>(R.id.rocker_wasd);
        // Rocker and direction-bar tiles share the same three DirectKeyType values. Only the
        // listener method differs, onaddRocker versus onaddDirectbar.
        rockerWasd.onClick{
            listener?.onaddRocker(DirectKeyType.type_wasd)
        }

        val rockerUpdown = view.findViewById<LinearLayout>(R.id.rocker_updown);
        rockerUpdown.onClick{
            listener?.onaddRocker(DirectKeyType.type_updown)
        }

        val rocker2468 = view.findViewById<LinearLayout>(R.id.rocker_2468);
        rocker2468.onClick{
            listener?.onaddRocker(DirectKeyType.type_numpad)
        }

        //方向条
        val directbarWasd = view.findViewById<LinearLayout>(R.id.directbar_wasd);
        directbarWasd.onClick{
            listener?.onaddDirectbar(DirectKeyType.type_wasd)
        }

        val directbarUpdown = view.findViewById<LinearLayout>(R.id.directbar_updown);
        directbarUpdown.onClick{
            listener?.onaddDirectbar(DirectKeyType.type_updown)
        }

        val directbar2468 = view.findViewById<LinearLayout>(R.id.directbar_2468);
        directbar2468.onClick{
            listener?.onaddDirectbar(DirectKeyType.type_numpad)
        }

        //滑动鼠标
        val slidemouseNoevent = view.findViewById<LinearLayout>(R.id.mouseslide_noevent);
        // Each of the seven slide-mouse tiles maps to exactly one SlideMouseEvent constant.
        slidemouseNoevent.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_NO)
        }

        val slidemouseLeftclick = view.findViewById<LinearLayout>(R.id.mouseslide_leftclick);
        slidemouseLeftclick.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_LEFTCLICK)
        }

        val slidemouseRightclick = view.findViewById<LinearLayout>(R.id.mouseslide_rightclick);
        slidemouseRightclick.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_RIGHTCLICK)
        }

        val slidemouseCenterclick = view.findViewById<LinearLayout>(R.id.mouseslide_centerclick);
        slidemouseCenterclick.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_MIDDLECLICK)
        }

        val slidemouseLefthold = view.findViewById<LinearLayout>(R.id.mouseslide_lefthold);
        slidemouseLefthold.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_LEFTLONG)
        }

        val slidemouseRighthold = view.findViewById<LinearLayout>(R.id.mouseslide_righthold);
        slidemouseRighthold.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_RIGHTLONG)
        }

        val slidemouseCenterhold = view.findViewById<LinearLayout>(R.id.mouseslide_centerhold);
        slidemouseCenterhold.onClick{
            listener?.onaddSlideMouse(SlideMouseEvent.EVENT_MIDDLELONG)
        }

        //通用
        val addkeyForceexit = view.findViewById<LinearLayout>(R.id.addkey_forceexit);
        addkeyForceexit.onClick{
            listener?.addCommonKey(Consts.COMMONKEY_FORCEEXIT)
        }

        //custom keyboard
        val fullkeyboard = view.findViewById<BlackFullKeyboardSmall>(R.id.addkey_fullkeyboard);
        // Registers this popup as the keyboard's OnCustomKeyboardListener, which is how key
        // presses reach onKeyboardDown below.
        fullkeyboard.setCustomKeyboardListener(this)

        // contentView must be set here, before anything calls viewByIndex or initSkinDrawable,
        // because both look their views up through contentView. That is why initSkinDrawable runs
        // last.
        contentView = view

        // Because the window is focusable and accepts outside touches, and has the background
        // drawable set below, a touch outside the popup dismisses it.
        this.isFocusable = true;
        this.isTouchable = true;
        this.isOutsideTouchable = true;
        this.animationStyle = R.style.popwin_anim_style

        // Clipping is turned off only on API 23 and on API 28 and above. On those versions the
        // window may be placed partly beyond the screen bounds.
        if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT >= 28) {
            this.isClippingEnabled = false
        }

        // The flags are applied to the popup's own content view so the navigation and status bars
        // stay hidden while the popup holds focus.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_bg))
        initSkinDrawable()
    }

    /**
     * Looks the frame up again on every call. Index 0 gives the FrameLayout, 1–3 give their
     * LinearLayouts, and any other index, including negative ones, falls back to the common frame.
     */
    fun viewByIndex(index : Int) : View
    {
        val frame : View
        when(index)
        {
            0->
                frame = contentView.findViewById<FrameLayout>(R.id.addkeyframe_keyboard)
            1->
                frame = contentView.findViewById<LinearLayout>(R.id.addkeyframe_mouse)
            2->
                frame = contentView.findViewById<LinearLayout>(R.id.addkeyframe_rocker)
            3->
                frame = contentView.findViewById<LinearLayout>(R.id.addkeyframe_slidemouse)
            else ->
                frame = contentView.findViewById<LinearLayout>(R.id.addkeyframe_common)
        }
        return frame
    }

    /**
     * These hold the skin images that initSkinDrawable loads once, during construction.
     */
    private var slideMouseDefaultImg : Drawable? = null
    private var rockerDefaultImg : Drawable? = null
    private var directbarDefaultImg : Drawable? = null
    private var mouseLeft : Drawable? =null
    private var mouseRight : Drawable? =null
    private var mouseCenter : Drawable? =null
    private var mouseUp : Drawable? =null
    private var mouseDown : Drawable? =null
    private fun initSkinDrawable()
    {
        // The skin folder is the app's files directory plus a fixed subpath plus
        // LoginManager.vkeyboardSkinWeight, so changing that value selects another image set.
        var skinPath = context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight
        // Drawable.createFromPath returns null when a file is missing or cannot be decoded. The
        // ?.let blocks below then leave the layout's own image in place for that tile.
        slideMouseDefaultImg = Drawable.createFromPath(skinPath + "/vkeyboard_slidemouse_default.png")
        rockerDefaultImg = Drawable.createFromPath(skinPath + "/vkeyboard_rocker_default.png")
        directbarDefaultImg = Drawable.createFromPath(skinPath + "/vkeyboard_directbar_default.png")
        mouseLeft = Drawable.createFromPath(skinPath + "/mouseleft_normal.png")
        mouseRight = Drawable.createFromPath(skinPath + "/mouseright_normal.png")
        mouseCenter = Drawable.createFromPath(skinPath + "/mousemiddle_normal.png")
        mouseUp = Drawable.createFromPath(skinPath + "/mouseup_normal.png")
        mouseDown = Drawable.createFromPath(skinPath + "/mousedown_normal.png")
        // One Drawable instance is shared by all seven slide-mouse ImageViews. The rocker and
        // direction-bar images below are shared the same way across their three tiles.
        slideMouseDefaultImg?.let {
            contentView.findViewById<ImageView>(R.id.mouseslide_noevent_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_leftclick_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_rightclick_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_centerclick_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_lefthold_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_righthold_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_centerhold_img).setImageDrawable(it)
        }
        rockerDefaultImg?.let {
            contentView.findViewById<ImageView>(R.id.rocker_wasd_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.rocker_updown_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.rocker_2468_img).setImageDrawable(it)
        }
        directbarDefaultImg?.let {
            contentView.findViewById<ImageView>(R.id.directbar_wasd_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.directbar_updown_img).setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.directbar_2468_img).setImageDrawable(it)
        }
        mouseLeft?.let {
            contentView.findViewById<ImageView>(R.id.addmouse_left_img).setImageDrawable(it)
        }
        mouseRight?.let {
            contentView.findViewById<ImageView>(R.id.addmouse_right_img).setImageDrawable(it)
        }
        mouseCenter?.let {
            contentView.findViewById<ImageView>(R.id.addmouse_center_img).setImageDrawable(it)
        }
        mouseUp?.let {
            contentView.findViewById<ImageView>(R.id.addmouse_upscroll_img).setImageDrawable(it)
        }
        mouseDown?.let {
            contentView.findViewById<ImageView>(R.id.addmouse_downscroll_img).setImageDrawable(it)
        }
    }
    /**
     * Set while either shift key is held. Both shift keys share this one flag.
     */
    private var isShiftDown = false
    /**
     * Records that a key was added while shift was held, so the following shift release adds
     * nothing.
     */
    private var isOtherShiftKeySelect = false
    override fun onKeyboardDown(
        keycode: Int, down: Boolean, shifMode: Boolean?, ctrlMode: Boolean?, altMode: Boolean?,
        winMode: Boolean?, lwinMode: Boolean?, rwinMode: Boolean?, lshifMode: Boolean?,
        rshifMode: Boolean?, lctrlMode: Boolean?, rctrlMode: Boolean?, laltMode: Boolean?,
        raltMode: Boolean?
    ) {
        // Keys are ignored unless the keyboard tab is the one shown.
        if (curAddKeyTabIndex == 0) {
            when(keycode)
            {
                // left shift
                160 -> {
                    // A shift press only sets the flag. Whether the shift key itself gets added is
                    // decided on release.
                    if(down)
                    {
                        isShiftDown = true
                    }else
                    {
                        // Example: press 160, then press and release 49. That adds (49,"!") and
                        // sets this flag. Releasing 160 then clears the flag and adds nothing.
                        // Pressing and releasing 160 alone adds 160.
                        if(isOtherShiftKeySelect)
                        {
                            isOtherShiftKeySelect = false
                        }else{
                            listener?.onAddKey(160)
                        }
                        isShiftDown = false
                    }
                }
                // right shift
                161->{
                    // Same logic as left shift. Because the flag is shared, releasing either shift
                    // key clears it even if the other is still held.
                    if(down) {
                        isShiftDown = true
                    }else
                    {
                        if(isOtherShiftKeySelect)
                        {
                            isOtherShiftKeySelect = false
                        }else{
                            listener?.onAddKey(161)
                        }
                        isShiftDown = false
                    }
                }
                else ->
                {
                    // Non-shift keys act only on release, so each tap adds exactly one key.
                    if(!down) {
                        if(isShiftDown)
                        {
                            // While shift is held, each listed keycode is sent together with the
                            // symbol this table pairs with it. Any other keycode is sent without a
                            // symbol.
                            when(keycode)
                            {
                                49->listener?.onAddKey(49,"!")
                                50->listener?.onAddKey(50,"@")
                                51->listener?.onAddKey(51,"#")
                                52->listener?.onAddKey(52,"$")
                                53->listener?.onAddKey(53,"%")
                                54->listener?.onAddKey(54,"^")
                                55->listener?.onAddKey(55,"&")
                                56->listener?.onAddKey(56,"*")
                                57->listener?.onAddKey(57,"(")
                                48->listener?.onAddKey(48,")")
                                189->listener?.onAddKey(189,"_")
                                187->listener?.onAddKey(187,"+")
                                219->listener?.onAddKey(219,"{")
                                221->listener?.onAddKey(221,"}")
                                220->listener?.onAddKey(220,"|")
                                186->listener?.onAddKey(186,":")
                                222->listener?.onAddKey(222,"\"")
                                192->listener?.onAddKey(192,"~")
                                188->listener?.onAddKey(188,"<")
                                190->listener?.onAddKey(190,">")
                                191->listener?.onAddKey(191,"?")
                                else->listener?.onAddKey(keycode)
                            }
                            // This is set for every key released during shift, listed or not, so
                            // the next shift release is swallowed.
                            isOtherShiftKeySelect = true
                        }else
                        {
                            // Without shift, only the raw keycode is sent.
                            listener?.onAddKey(keycode)
                        }
                    }
                }
            }
        }
    }
    /**
     * This override and the two below only call the OnCustomKeyboardListener default
     * implementation. The popup adds no behaviour for these events.
     */
    override fun transKeyboardType(isEventSelect: Boolean) {
        super.transKeyboardType(isEventSelect)
    }

    override fun alphaChange(alpha: Int) {
        super.alphaChange(alpha)
    }

    override fun afterHideKeyboard() {
        super.afterHideKeyboard()
    }
}

/*
 * Draws one row of a key-combination editor: the key's icon, its name, a delay label and an
 * event-type label, plus a checked state that swaps the icon between its normal and pressed
 * images. Callers set isGameControllerKeys first, then hand over the key through setKeyEntity or
 * updateEntity, which run initView to fill the labels and then showBackgroundImg to pick the icon.
 * Icons are read from skin PNGs under the app's files directory, in a folder picked by the
 * LoginManager skin weight for the PS, Xbox or virtual-keyboard skin. They are cached in drawable
 * fields, and bundled mipmaps are shown whenever a file can't be loaded. Taps on the row, delete,
 * event-type and delay views are wired after inflation and reported to an OnComposeItemListener.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

/**
 * A FrameLayout whose children come from the view_composeitem layout. All state is kept in the
 * fields below and read again on each redraw, so the order of the setter calls decides what is
 * shown.
 */
class ComposeItemKeyView : FrameLayout {
    /**
     * Log tag passed to LogUtil.i in the click, setChecked and unSelect paths.
     */
    val TAG = ComposeItemKeyView::class.java.simpleName
    /**
     * The key this row shows. When it is null, initView leaves the name label as it was, shows the
     * default delay and the single-click label, and showBackgroundImg draws the default keyboard
     * key image.
     */
    private var itemKey: SDLKeyEntity? = null
    /**
     * Gets selection changes and the delete, event-type and delay taps. Every call goes through a
     * safe call, so while it is null those events are dropped without error.
     */
    private var composeItemListener:OnComposeItemListener? =null
    /**
     * Read by initView and showBackgroundImg. True picks controller-button icons and an empty name
     * label; false picks keyboard and mouse icons. setKeyEntity does not take this flag, so set it
     * before that call or the first render uses the keyboard path.
     */
    var isGameControllerKeys = false
    /**
     * Picks the PS skin over the Xbox skin, but only when isGameControllerKeys is true.
     * setKeyEntity overwrites it with its isps argument.
     */
    var isPsController = false
    /**
     * When true the delay label is GONE, otherwise VISIBLE. It is set through setKeyEntity or
     * setLastKey, and initView applies it on each render.
     */
    private var isComposeLastKey = false
    /**
     * From here down are the drawable cache fields. showBackgroundImg fills each one on demand
     * from a skin file and never reloads a field that is already non-null. A field left null means
     * the file could not be loaded, and the matching mipmap is shown instead.
     */
    private var key_normal:Drawable? =null
    private var key_pressed:Drawable?=null
    private var mouseLeft:Drawable? =null
    private var mouseRight:Drawable? =null
    private var mouseCenter:Drawable? =null
    private var mouseUp:Drawable? =null
    private var mouseDown:Drawable? =null
    private var mouseLeftPressed:Drawable? =null
    private var mouseRightPressed:Drawable? =null
    private var mouseCenterPressed:Drawable? =null
    private var mouseUpPressed:Drawable? =null
    private var mouseDownPressed:Drawable? =null
    /**
     * Controller button images in the normal state. The PS and Xbox branches fill these same
     * fields, so each field keeps whichever skin's file was loaded into it first.
     */
    private var btn_A_normal:Drawable? =null
    private var btn_B_normal:Drawable? =null
    private var btn_X_normal:Drawable? =null
    private var btn_Y_normal:Drawable? =null
    private var btn_Up_normal:Drawable? =null
    private var btn_Down_normal:Drawable? =null
    private var btn_Left_normal:Drawable? =null
    private var btn_Right_normal:Drawable? =null
    private var btn_LB_normal:Drawable? =null
    private var btn_LT_normal:Drawable? =null
    private var btn_RB_normal:Drawable? =null
    private var btn_RT_normal:Drawable? =null

    /**
     * Pressed-state controller images, shown while the row is checked.
     */
    private var btn_A_pressed:Drawable? =null
    private var btn_B_pressed:Drawable? =null
    private var btn_X_pressed:Drawable? =null
    private var btn_Y_pressed:Drawable? =null
    private var btn_Up_pressed:Drawable? =null
    private var btn_Down_pressed:Drawable? =null
    private var btn_Left_pressed:Drawable? =null
    private var btn_Right_pressed:Drawable? =null
    private var btn_LB_pressed:Drawable? =null
    private var btn_LT_pressed:Drawable? =null
    private var btn_RB_pressed:Drawable? =null
    private var btn_RT_pressed:Drawable? =null

    /**
     * Constructor for creating the view in code. Each of the three constructors inflates the same
     * layout and posts the same click wiring, so a change to one has to be made in all three.
     */
    constructor(context: Context) : super(context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout. That lets findViewById, here and in initView, find them at once.
        LayoutInflater.from(context).inflate(R.layout.view_composeitem,this)
        // The click wiring runs from the view's message queue after the constructor returns, so a
        // tap before that has no handler. initView and setKeyEntity do not depend on this block.
        post {
            val composeitem_content = findViewById<RelativeLayout>(R.id.composeitem_content)
            // A tap on the row flips the checked state, redraws the icon for the new state and
            // reports it. For example, false becomes true, the pressed image is shown and
            // changeSelectItem(true) is sent.
            composeitem_content.onClick {
                isChecked = !isChecked
                LogUtil.i(TAG,"onClick isChecked="+isChecked)
                showBackgroundImg(isChecked)
                // The listener is read when the click happens, not when it is wired, so a listener
                // set after construction still gets these calls.
                if (composeItemListener !=null){
                    composeItemListener?.changeSelectItem(isChecked)
                }
            }
            // The delete, event-type and delay labels only forward to the listener. Changing the
            // entity is left to the listener, which can call updateEntity to redraw the row.
            val composeitem_delete = findViewById<ImageView>(R.id.composeitem_delete)
            composeitem_delete.onClick {
                composeItemListener?.onComposeItemDelete()
            }
            val composeitem_eventtype = findViewById<TextView>(R.id.composeitem_eventtype)
            composeitem_eventtype.onClick {
                composeItemListener?.onComposeItemChangeEventType()
            }

            val composeitem_delaytime = findViewById<TextView>(R.id.composeitem_delaytime)
            composeitem_delaytime.onClick {
                composeItemListener?.onComposeItemChangeDelayTime()
            }
        }
    }
    /**
     * Constructor used when the view is inflated from XML; its steps match the code-only
     * constructor.
     */
    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_composeitem,this)
        post {
            val composeitem_content = findViewById<RelativeLayout>(R.id.composeitem_content)
            composeitem_content.onClick {
                isChecked = !isChecked
                LogUtil.i(TAG,"onClick isChecked="+isChecked)
                showBackgroundImg(isChecked)
                if (composeItemListener !=null){
                    composeItemListener?.changeSelectItem(isChecked)
                }
            }
            val composeitem_delete = findViewById<ImageView>(R.id.composeitem_delete)
            composeitem_delete.onClick {
                composeItemListener?.onComposeItemDelete()
            }
            val composeitem_eventtype = findViewById<TextView>(R.id.composeitem_eventtype)
            composeitem_eventtype.onClick {
                composeItemListener?.onComposeItemChangeEventType()
            }

            val composeitem_delaytime = findViewById<TextView>(R.id.composeitem_delaytime)
            composeitem_delaytime.onClick {
                composeItemListener?.onComposeItemChangeDelayTime()
            }
        }
    }
    /**
     * Its third argument goes to FrameLayout's default style attribute parameter. The rest matches
     * the other constructors.
     */
    constructor(context: Context,attributeSet: AttributeSet,device:Int):super(context,attributeSet,device){
        LayoutInflater.from(context).inflate(R.layout.view_composeitem,this)
        post {
            val composeitem_content = findViewById<RelativeLayout>(R.id.composeitem_content)
            composeitem_content.onClick {
                isChecked = !isChecked
                LogUtil.i(TAG,"onClick isChecked="+isChecked)
                showBackgroundImg(isChecked)
                if (composeItemListener !=null){
                    composeItemListener?.changeSelectItem(isChecked)
                }
            }
            val composeitem_delete = findViewById<ImageView>(R.id.composeitem_delete)
            composeitem_delete.onClick {
                composeItemListener?.onComposeItemDelete()
            }
            val composeitem_eventtype = findViewById<TextView>(R.id.composeitem_eventtype)
            composeitem_eventtype.onClick {
                composeItemListener?.onComposeItemChangeEventType()
            }

            val composeitem_delaytime = findViewById<TextView>(R.id.composeitem_delaytime)
            composeitem_delaytime.onClick {
                composeItemListener?.onComposeItemChangeDelayTime()
            }
        }
    }

    /**
     * Returns the listener currently set, which may be null.
     */
    fun getComposeItemListener():OnComposeItemListener?{
        return composeItemListener
    }

    /**
     * Can be called at any time, even before the posted wiring runs, because each handler reads
     * the field on every click.
     */
    fun setComposeItemListener(listener:OnComposeItemListener?){
        composeItemListener = listener
    }
    /**
     * Loads every image of the current skin kind in one pass and overwrites the cache fields
     * without the null checks that showBackgroundImg uses. isGameControllerKeys and isPsController
     * at call time decide which folder and which fields are used.
     */
    private fun initSkinDrawable(){
        if(isGameControllerKeys){
            if (isPsController){
                // PS images live in files/dalmefen_skin/ps/ followed by the PS skin weight. For
                // example, a weight of W gives files/dalmefen_skin/ps/W/ps_b_normal.png.
                val path= context.filesDir.path+ "/dalmefen_skin/ps/"+ LoginManager.psSkinWeight
                btn_B_normal = Drawable.createFromPath( path+"/ps_b_normal.png")
                btn_X_normal = Drawable.createFromPath( path+"/ps_x_normal.png")
                btn_Y_normal = Drawable.createFromPath( path+"/ps_y_normal.png")
                btn_Up_normal = Drawable.createFromPath( path+"/ps_up_normal.png")
                btn_Down_normal = Drawable.createFromPath( path+"/ps_down_normal.png")
                btn_Left_normal = Drawable.createFromPath( path+"/ps_left_normal.png")
                btn_Right_normal = Drawable.createFromPath( path+"/ps_right_normal.png")
                btn_LB_normal = Drawable.createFromPath( path+"/ps_lb_normal.png")
                btn_LT_normal = Drawable.createFromPath( path+"/ps_lt_normal.png")
                btn_RB_normal = Drawable.createFromPath( path+"/ps_rb_normal.png")
                btn_RT_normal = Drawable.createFromPath( path+"/ps_rt_normal.png")
                btn_A_pressed = Drawable.createFromPath( path+"/ps_a_pressed.png")
                btn_B_pressed = Drawable.createFromPath( path+"/ps_b_pressed.png")
                btn_X_pressed = Drawable.createFromPath( path+"/ps_x_pressed.png")
                btn_Y_pressed = Drawable.createFromPath( path+"/ps_y_pressed.png")
                btn_Up_pressed = Drawable.createFromPath( path+"/ps_up_pressed.png")
                btn_Down_pressed = Drawable.createFromPath( path+"/ps_down_pressed.png")
                btn_Left_pressed = Drawable.createFromPath( path+"/ps_left_pressed.png")
                btn_Right_pressed = Drawable.createFromPath( path+"/ps_right_pressed.png")
                btn_LB_pressed = Drawable.createFromPath( path+"/ps_lb_pressed.png")
                btn_LT_pressed = Drawable.createFromPath( path+"/ps_lt_pressed.png")
                btn_RB_pressed = Drawable.createFromPath( path+"/ps_rb_pressed.png")
                btn_RT_pressed = Drawable.createFromPath( path+"/ps_rt_normal.png")
            }else{
                // The Xbox folder is built the same way from xboxSkinWeight, and files are named
                // with an xbox_ prefix.
                val path= context.filesDir.path+ "/dalmefen_skin/xbox/"+ LoginManager.xboxSkinWeight
                btn_A_normal = Drawable.createFromPath( path+"/xbox_a_normal.png")
                btn_B_normal = Drawable.createFromPath( path+"/xbox_b_normal.png")
                btn_X_normal = Drawable.createFromPath( path+"/xbox_x_normal.png")
                btn_Y_normal = Drawable.createFromPath( path+"/xbox_y_normal.png")
                btn_Up_normal = Drawable.createFromPath( path+"/xbox_up_normal.png")
                btn_Down_normal = Drawable.createFromPath( path+"/xbox_down_normal.png")
                btn_Left_normal = Drawable.createFromPath( path+"/xbox_left_normal.png")
                btn_Right_normal = Drawable.createFromPath( path+"/xbox_right_normal.png")
                btn_LB_normal = Drawable.createFromPath( path+"/xbox_lb_normal.png")
                btn_LT_normal = Drawable.createFromPath( path+"/xbox_lt_normal.png")
                btn_RB_normal = Drawable.createFromPath( path+"/xbox_rb_normal.png")
                btn_RT_normal = Drawable.createFromPath( path+"/xbox_rt_normal.png")
                btn_A_pressed = Drawable.createFromPath( path+"/xbox_a_pressed.png")
                btn_B_pressed = Drawable.createFromPath( path+"/xbox_b_pressed.png")
                btn_X_pressed = Drawable.createFromPath( path+"/xbox_x_pressed.png")
                btn_Y_pressed = Drawable.createFromPath( path+"/xbox_y_pressed.png")
                btn_Up_pressed = Drawable.createFromPath( path+"/xbox_up_pressed.png")
                btn_Down_pressed = Drawable.createFromPath( path+"/xbox_down_pressed.png")
                btn_Left_pressed = Drawable.createFromPath( path+"/xbox_left_pressed.png")
                btn_Right_pressed = Drawable.createFromPath( path+"/xbox_right_pressed.png")
                btn_LB_pressed = Drawable.createFromPath( path+"/xbox_lb_pressed.png")
                btn_LT_pressed = Drawable.createFromPath( path+"/xbox_lt_pressed.png")
                btn_RB_pressed = Drawable.createFromPath( path+"/xbox_rb_pressed.png")
                btn_RT_pressed = Drawable.createFromPath( path+"/xbox_rt_normal.png")
            }

        }else{
            // The keyboard branch fills the five mouse image pairs and the default key pair, and
            // leaves the controller fields untouched.
            val path= context.filesDir.path+ "/dalmefen_skin/vkeyboard/"+LoginManager.vkeyboardSkinWeight
            mouseLeft = Drawable.createFromPath( path+"/mouseleft_normal.png")
            mouseRight = Drawable.createFromPath( path+"/mouseright_normal.png")
            mouseCenter = Drawable.createFromPath( path+"/mousemiddle_normal.png")
            mouseUp = Drawable.createFromPath( path+"/mouseup_normal.png")
            mouseDown = Drawable.createFromPath( path+"/mousedown_normal.png")
            mouseLeftPressed = Drawable.createFromPath( path+"/mouseleft_pressed.png")
            mouseRightPressed = Drawable.createFromPath( path+"/mouseright_pressed.png")
            mouseCenterPressed = Drawable.createFromPath( path+"/mousemiddle_pressed.png")
            mouseUpPressed = Drawable.createFromPath( path+"/mouseup_pressed.png")
            mouseDownPressed = Drawable.createFromPath( path+"/mousedown_pressed.png")
            key_normal = Drawable.createFromPath(path+ "/key_default_normal.png")
            key_pressed= Drawable.createFromPath( path+"/key_default_pressed.png")
        }
    }
    /**
     * Full setup for a row: it stores the key, the last-key flag and the PS flag, then initView
     * redraws the labels and the icon. isGameControllerKeys must already be set.
     */
    fun setKeyEntity(entity: SDLKeyEntity?,islastkey:Boolean,isps:Boolean){
        itemKey=entity
        isComposeLastKey=islastkey
        isPsController=isps
        // The redraw uses the current isChecked, so a row that was checked before this call stays
        // in its pressed look.
        initView()
    }
    /**
     * Swaps only the key. The last-key and PS flags and the checked state are kept, so the new
     * key's icon appears in the current state.
     */
    fun updateEntity(entity: SDLKeyEntity?){
        itemKey=entity
        initView()
    }
    /**
     * Selection state. Row taps toggle it, setChecked sets it, unSelect clears it, and initView
     * reads it so that every redraw keeps the pressed or normal look.
     */
    private var isChecked = false
    /**
     * Sets the state and redraws the icon. The listener hears about it only when the view is
     * attached to a window.
     */
    fun setChecked(checked:Boolean){
        isChecked=checked
        LogUtil.i(TAG,"setChecked isChecked="+isChecked)
        showBackgroundImg(isChecked)
        // A row that is built and checked before it is added to a window gets its pressed look but
        // sends no changeSelectItem.
        if (this.isAttachedToWindow && composeItemListener !=null){
            composeItemListener?.changeSelectItem(isChecked)
        }
    }
    /**
     * Fills the name, delay and event-type labels from itemKey and the flags, then redraws the
     * icon. The views were attached during inflation, so this works before the posted click wiring
     * has run.
     */
    private fun initView(){
        // With no key the name label keeps its previous text; the delay and event-type labels
        // below are still set.
        if (itemKey !=null){
            val keycode=itemKey?.keyCode
            val composeitem_keyname = findViewById<TextView>(R.id.composeitem_keyname)

            composeitem_keyname.text = if (!isGameControllerKeys){
                // Codes 1001 through 1005 match the mouse branches in showBackgroundImg and get an
                // empty name, because their icon already shows them. Any other code indexes
                // Consts.vkeyNames; for example, 1006 shows vkeyNames[1006]. Controller rows
                // always get an empty name.
                if (!(1001 <= keycode!!  &&  keycode < 1006 )) Consts.vkeyNames[keycode] else ""
            }else ""


        }
        val composeitem_delaytime = findViewById<TextView>(R.id.composeitem_delaytime)
        // Same rule as setLastKey: the last key hides its delay label.
        composeitem_delaytime.visibility= if (isComposeLastKey){
            GONE
        }else{
            VISIBLE
        }
        // A missing key and a missing delay both fall back to 20. For example, a null delayTime
        // gives "20ms" and a delay of 150 gives "150ms".
        composeitem_delaytime.text = (itemKey?.delayTime ?: 20).toString() + "ms"
        val composeitem_eventtype = findViewById<TextView>(R.id.composeitem_eventtype)
        // eventType is matched against ComposeKeyEvent ordinals, so reordering that enum changes
        // which label a stored value gets. A null key, a null eventType or an unknown value falls
        // to the else branch and shows the single-click label.
        val eventtypeText = when(itemKey?.eventType ) {
            ComposeKeyEvent.SINGLECLICK.ordinal ->{
                "单击"
            }
            ComposeKeyEvent.LONGPRESS.ordinal ->{
                "按住"
            }
            ComposeKeyEvent.PRESSUP.ordinal ->{
                "弹起"
            }
            else->"单击"
        }
        composeitem_eventtype.text=eventtypeText


        // The icon is redrawn last so it matches the new key and the current checked state.
        showBackgroundImg(isChecked)
    }

    /**
     * Clears the checked state and redraws the icon. Unlike a tap or setChecked, it never calls
     * the listener.
     */
    fun unSelect() {
        LogUtil.i(TAG,"unSelect isChecked="+isChecked)

        isChecked=false
        showBackgroundImg(isChecked)
    }

    /**
     * Changes only the delay label's visibility; the other labels and the icon are left as they
     * are.
     */
    fun setLastKey(lastkey: Boolean) {
        isComposeLastKey=lastkey
        // The layout was inflated in the constructor, so this lookup works whether or not initView
        // has run.
        val composeitem_delaytime = findViewById<TextView>(R.id.composeitem_delaytime)
        composeitem_delaytime.visibility= if (isComposeLastKey){
            GONE
        }else{
            VISIBLE
        }
    }

    /**
     * Picks the icon for the current key in the given state. With no key it shows the default key
     * image. Controller rows compare keyCode with the Consts controller constants under the PS or
     * Xbox skin. Keyboard rows map 1001 to 1005 to the mouse images and any other code to the
     * default key. Each branch loads any missing drawables and passes the pair and its mipmaps to
     * showDrawableOrRes.
     */
    fun showBackgroundImg(ischecked: Boolean){
        // keycode is null when itemKey is null, and it is only used in the else branch.
        val keycode=itemKey?.keyCode
        if (itemKey == null){
            // Skin files live under filesDir/dalmefen_skin/<kind>/<skin weight>/. For example, a
            // vkeyboard weight of W gives files/dalmefen_skin/vkeyboard/W/key_default_normal.png.
            val path= context.filesDir.path+ "/dalmefen_skin/vkeyboard/"+LoginManager.vkeyboardSkinWeight

            // A field is loaded only while it is null. A file that loads is read once per view; a
            // missing file leaves the field null and is tried again on every redraw.
            if (key_normal == null){
                key_normal = Drawable.createFromPath(path+ "/key_default_normal.png")
            }
            if (key_pressed == null){
                key_pressed= Drawable.createFromPath( path+"/key_default_pressed.png")
            }
            val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
            // The pressed drawable and resource come before the normal ones, matching
            // showDrawableOrRes's parameter order.
            showDrawableOrRes(composeitem_img,ischecked,
                key_pressed,
                key_normal,
                R.mipmap.key_default_presse,
                R.mipmap.key_default_normal)

        }else{
            // isPsController only matters inside the controller branch; keyboard rows ignore it.
            if (isGameControllerKeys){
                if (isPsController){
                    val path= context.filesDir.path+ "/dalmefen_skin/ps/"+ LoginManager.psSkinWeight
                    // The checks are equality tests against the Consts button constants. A keycode
                    // that matches none of them, including null, leaves the image as it was.
                    if (keycode == Consts.VKCONTROLLER_BUTTON_A)
                    {
                        // Each button follows the same pattern: both files are tried only while
                        // their field is null, then the pair goes out with the PS mipmaps as
                        // fallbacks.
                        if(btn_A_normal == null){
                            btn_A_normal =Drawable.createFromPath( path+"/ps_a_normal.png")
                        }
                        if (btn_A_pressed == null){
                            btn_A_pressed = Drawable.createFromPath( path+"/ps_a_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_A_pressed, btn_A_normal,
                            R.mipmap.ps_a_pressed,
                            R.mipmap.ps_a_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_B)
                    {
                        // B uses the same lazy loading and fallback as A, with the ps_b files and
                        // mipmaps.
                        if(btn_B_normal == null){
                            btn_B_normal = Drawable.createFromPath( path+"/ps_b_normal.png")
                        }
                        if (btn_B_pressed == null){
                            btn_B_pressed = Drawable.createFromPath( path+"/ps_b_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_B_pressed, btn_B_normal,
                            R.mipmap.ps_b_pressed,
                            R.mipmap.ps_b_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_X)
                    {
                        if(btn_X_normal == null){
                            btn_X_normal = Drawable.createFromPath( path+"/ps_x_normal.png")
                        }
                        if (btn_X_pressed == null){
                            btn_X_pressed = Drawable.createFromPath( path+"/ps_x_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_X_pressed, btn_X_normal,
                            R.mipmap.ps_x_pressed,
                            R.mipmap.ps_x_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_Y)
                    {
                        if(btn_Y_normal == null){
                            btn_Y_normal = Drawable.createFromPath( path+"/ps_y_normal.png")
                        }
                        if (btn_Y_pressed == null){
                            btn_Y_pressed = Drawable.createFromPath( path+"/ps_y_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Y_pressed, btn_Y_normal,
                            R.mipmap.ps_y_pressed,
                            R.mipmap.ps_y_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_LEFT)
                    {
                        if(btn_Left_normal == null){
                            btn_Left_normal = Drawable.createFromPath( path+"/ps_left_normal.png")
                        }
                        if (btn_Left_pressed == null){
                            btn_Left_pressed = Drawable.createFromPath( path+"/ps_left_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Left_pressed, btn_Left_normal,
                            R.mipmap.ps_left_pressed,
                            R.mipmap.ps_left_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_RIGHT)
                    {
                        if(btn_Right_normal == null){
                            btn_Right_normal = Drawable.createFromPath( path+"/ps_right_normal.png")
                        }
                        if (btn_Right_pressed == null){
                            btn_Right_pressed = Drawable.createFromPath( path+"/ps_right_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Right_pressed, btn_Right_normal,
                            R.mipmap.ps_right_pressed,
                            R.mipmap.ps_right_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_UP)
                    {
                        // Up, Down, LB, LT, RB and RT repeat this pattern, each with its own pair
                        // of fields, files and mipmaps.
                        if(btn_Up_normal == null){
                            btn_Up_normal = Drawable.createFromPath( path+"/ps_up_normal.png")
                        }
                        if (btn_Up_pressed == null){
                            btn_Up_pressed = Drawable.createFromPath( path+"/ps_up_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Up_pressed, btn_Up_normal,
                            R.mipmap.ps_up_pressed,
                            R.mipmap.ps_up_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_Down)
                    {
                        if(btn_Down_normal == null){
                            btn_Down_normal = Drawable.createFromPath( path+"/ps_down_normal.png")
                        }
                        if (btn_Down_pressed == null){
                            btn_Down_pressed = Drawable.createFromPath( path+"/ps_down_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Down_pressed, btn_Down_normal,
                            R.mipmap.ps_down_pressed,
                            R.mipmap.ps_down_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_LB)
                    {
                        if(btn_LB_normal == null){
                            btn_LB_normal = Drawable.createFromPath( path+"/ps_lb_normal.png")
                        }
                        if (btn_LB_pressed == null){
                            btn_LB_pressed = Drawable.createFromPath( path+"/ps_lb_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_LB_pressed, btn_LB_normal,
                            R.mipmap.ps_lb_pressed,
                            R.mipmap.ps_lb_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_LT)
                    {
                        if(btn_LT_normal == null){
                            btn_LT_normal = Drawable.createFromPath( path+"/ps_lt_normal.png")
                        }
                        if (btn_LT_pressed == null){
                            btn_LT_pressed = Drawable.createFromPath( path+"/ps_lt_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_LT_pressed, btn_LT_normal,
                            R.mipmap.ps_lt_pressed,
                            R.mipmap.ps_lt_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_RB)
                    {
                        if(btn_RB_normal == null){
                            btn_RB_normal = Drawable.createFromPath( path+"/ps_rb_normal.png")
                        }
                        if (btn_RB_pressed == null){
                            btn_RB_pressed = Drawable.createFromPath( path+"/ps_rb_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_RB_pressed, btn_RB_normal,
                            R.mipmap.ps_rb_pressed,
                            R.mipmap.ps_rb_normal)
                    }
                    else if (keycode == Consts.VKCONTROLLER_BUTTON_RT)
                    {
                        if(btn_RT_normal == null){
                            btn_RT_normal = Drawable.createFromPath( path+"/ps_rt_normal.png")
                        }
                        if (btn_RT_pressed == null){
                            btn_RT_pressed = Drawable.createFromPath( path+"/ps_rt_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_RT_pressed, btn_RT_normal,
                            R.mipmap.ps_rt_pressed,
                            R.mipmap.ps_rt_normal)
                    }
                }else{
                    // Xbox skin folder built from xboxSkinWeight, in the same layout as the PS
                    // folder.
                    val path = context.filesDir.path + "/dalmefen_skin/xbox/" + LoginManager.xboxSkinWeight
                    // Same button order and steps as the PS branch, using xbox_ file names and
                    // xbox mipmaps. The cache fields are the ones the PS branch also fills.
                    if (keycode == Consts.VKCONTROLLER_BUTTON_A) {
                        if (btn_A_normal == null) {
                            btn_A_normal = Drawable.createFromPath(path + "/xbox_a_normal.png")
                        }
                        if (btn_A_pressed == null) {
                            btn_A_pressed = Drawable.createFromPath(path + "/xbox_a_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_A_pressed, btn_A_normal,
                            R.mipmap.xbox_a_pressed,
                            R.mipmap.xbox_a_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_B) {
                        if (btn_B_normal == null) {
                            btn_B_normal = Drawable.createFromPath(path + "/xbox_b_normal.png")
                        }
                        if (btn_B_pressed == null) {
                            btn_B_pressed = Drawable.createFromPath(path + "/xbox_b_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_B_pressed, btn_B_normal,
                            R.mipmap.xbox_b_pressed,
                            R.mipmap.xbox_b_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_X) {
                        if (btn_X_normal == null) {
                            btn_X_normal = Drawable.createFromPath(path + "/xbox_x_normal.png")
                        }
                        if (btn_X_pressed == null) {
                            btn_X_pressed = Drawable.createFromPath(path + "/xbox_x_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_X_pressed, btn_X_normal,
                            R.mipmap.xbox_x_pressed,
                            R.mipmap.xbox_x_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_Y) {
                        if (btn_Y_normal == null) {
                            btn_Y_normal = Drawable.createFromPath(path + "/xbox_y_normal.png")
                        }
                        if (btn_Y_pressed == null) {
                            btn_Y_pressed = Drawable.createFromPath(path + "/xbox_y_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Y_pressed, btn_Y_normal,
                            R.mipmap.xbox_y_pressed,
                            R.mipmap.xbox_y_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
                        if (btn_Left_normal == null) {
                            btn_Left_normal = Drawable.createFromPath(path + "/xbox_left_normal.png")
                        }
                        if (btn_Left_pressed == null) {
                            btn_Left_pressed = Drawable.createFromPath(path + "/xbox_left_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Left_pressed, btn_Left_normal,
                            R.mipmap.xbox_left_pressed,
                            R.mipmap.xbox_left_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
                        if (btn_Right_normal == null) {
                            btn_Right_normal = Drawable.createFromPath(path + "/xbox_right_normal.png")
                        }
                        if (btn_Right_pressed == null) {
                            btn_Right_pressed = Drawable.createFromPath(path + "/xbox_right_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Right_pressed, btn_Right_normal,
                            R.mipmap.xbox_right_pressed,
                            R.mipmap.xbox_right_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_UP) {
                        if (btn_Up_normal == null) {
                            btn_Up_normal = Drawable.createFromPath(path + "/xbox_up_normal.png")
                        }
                        if (btn_Up_pressed == null) {
                            btn_Up_pressed = Drawable.createFromPath(path + "/xbox_up_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Up_pressed, btn_Up_normal,
                            R.mipmap.xbox_up_pressed,
                            R.mipmap.xbox_up_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_Down) {
                        if (btn_Down_normal == null) {
                            btn_Down_normal = Drawable.createFromPath(path + "/xbox_down_normal.png")
                        }
                        if (btn_Down_pressed == null) {
                            btn_Down_pressed = Drawable.createFromPath(path + "/xbox_down_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_Down_pressed, btn_Down_normal,
                            R.mipmap.xbox_down_pressed,
                            R.mipmap.xbox_down_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_LB) {
                        if (btn_LB_normal == null) {
                            btn_LB_normal = Drawable.createFromPath(path + "/xbox_lb_normal.png")
                        }
                        if (btn_LB_pressed == null) {
                            btn_LB_pressed = Drawable.createFromPath(path + "/xbox_lb_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_LB_pressed, btn_LB_normal,
                            R.mipmap.xbox_lb_pressed,
                            R.mipmap.xbox_lb_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_LT) {
                        if (btn_LT_normal == null) {
                            btn_LT_normal = Drawable.createFromPath(path + "/xbox_lt_normal.png")
                        }
                        if (btn_LT_pressed == null) {
                            btn_LT_pressed = Drawable.createFromPath(path + "/xbox_lt_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_LT_pressed, btn_LT_normal,
                            R.mipmap.xbox_lt_pressed,
                            R.mipmap.xbox_lt_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_RB) {
                        if (btn_RB_normal == null) {
                            btn_RB_normal = Drawable.createFromPath(path + "/xbox_rb_normal.png")
                        }
                        if (btn_RB_pressed == null) {
                            btn_RB_pressed = Drawable.createFromPath(path + "/xbox_rb_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_RB_pressed, btn_RB_normal,
                            R.mipmap.xbox_rb_pressed,
                            R.mipmap.xbox_rb_normal)
                    } else if (keycode == Consts.VKCONTROLLER_BUTTON_RT) {
                        if (btn_RT_normal == null) {
                            btn_RT_normal = Drawable.createFromPath(path + "/xbox_rt_normal.png")
                        }
                        if (btn_RT_pressed == null) {
                            btn_RT_pressed = Drawable.createFromPath(path + "/xbox_rt_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            btn_RT_pressed, btn_RT_normal,
                            R.mipmap.xbox_rt_pressed,
                            R.mipmap.xbox_rt_normal)
                    }
                }
            }else{
                // Keyboard skin folder, the same one used by the no-key branch at the top of this
                // method.
                val path= context.filesDir.path + "/dalmefen_skin/vkeyboard/"+ LoginManager.vkeyboardSkinWeight
                // Codes 1001 to 1005 each have their own mouse image pair, the same range that
                // initView leaves unnamed. Any other code shows the default key pair.
                when (keycode){
                    1001 -> // 鼠标左键
                    {
                        // The mouse pairs are cached like the controller pairs: loaded only while
                        // null, with mipmap fallbacks.
                        if (mouseLeft == null){
                            mouseLeft = Drawable.createFromPath( path+"/mouseleft_normal.png")
                        }
                        if (mouseLeftPressed == null){
                            mouseLeftPressed = Drawable.createFromPath( path+"/mouseleft_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            mouseLeftPressed,
                            mouseLeft,
                            R.mipmap.mouseleft_pressed,
                            R.mipmap.mouseleft_normal)

                    }
                    1002 ->//鼠标右键
                    {
                        if (mouseRight == null){
                            mouseRight = Drawable.createFromPath( path+"/mouseright_normal.png")
                        }
                        if (mouseRightPressed == null){
                            mouseRightPressed = Drawable.createFromPath( path+"/mouseright_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            mouseRightPressed,
                            mouseRight,
                            R.mipmap.mouseright_pressed,
                            R.mipmap.mouseright_normal)

                    }
                    1003 ->//鼠标中键
                    {
                        if (mouseCenter == null){
                            mouseCenter = Drawable.createFromPath( path+"/mousemiddle_normal.png")
                        }
                        if (mouseCenterPressed == null){
                            mouseCenterPressed = Drawable.createFromPath( path+"/mousemiddle_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            mouseCenterPressed,
                            mouseCenter,
                            R.mipmap.mousemiddle_pressed,
                            R.mipmap.mousemiddle_normal)

                    }
                    1004 ->//鼠标滚轮向上
                    {
                        if (mouseUp == null){
                            mouseUp = Drawable.createFromPath( path+"/mouseup_normal.png")
                        }
                        if (mouseUpPressed == null){
                            mouseUpPressed = Drawable.createFromPath( path+"/mouseup_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            mouseUpPressed,
                            mouseUp,
                            R.mipmap.mouseup_pressed,
                            R.mipmap.mouseup_normal)

                    }
                    1005 ->//鼠标滚轮向下
                    {

                        if (mouseDown == null){
                            mouseDown = Drawable.createFromPath( path+"/mousedown_normal.png")
                        }
                        if (mouseDownPressed == null){
                            mouseDownPressed = Drawable.createFromPath( path+"/mousedown_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            mouseDownPressed,
                            mouseDown,
                            R.mipmap.mousedown_pressed,
                            R.mipmap.mousedown_normal)
                    }
                    else ->{
                        // Ordinary keys share the key_normal and key_pressed fields with the
                        // no-key branch, so whichever branch loads them first serves both.
                        if (key_normal ==null){
                            key_normal= Drawable.createFromPath( path+"/key_default_normal.png")
                        }
                        if (key_pressed==null){
                            key_pressed= Drawable.createFromPath( path+"/key_default_pressed.png")
                        }
                        val composeitem_img = findViewById<ImageView>(R.id.composeitem_img)
                        showDrawableOrRes(composeitem_img,ischecked,
                            key_pressed,
                            key_normal,
                            R.mipmap.key_default_presse,
                            R.mipmap.key_default_normal)
                    }
                }

            }
        }
    }

    // Uses the skin drawable when it was loaded, otherwise the bundled resource
    private fun showDrawableOrRes(imageView: ImageView, ischecked: Boolean,
                                  pressedDrawable: Drawable?,
                                  normalDrawable: Drawable?,
                                  pressedRes: Int,
                                  normalRes: Int){

        // When checked, the pressed member of the pair is shown; when not, the normal one. For
        // example, ischecked true with pressedDrawable null shows pressedRes.
        if (ischecked){
            if (pressedDrawable != null){
                imageView.setImageDrawable(pressedDrawable)
            }else{
                imageView.setImageResource(pressedRes)
            }

        }else{
            // A null normal drawable, from a skin file that is missing or could not be decoded,
            // falls back to the bundled normal resource.
            if (normalDrawable != null){
                imageView.setImageDrawable(normalDrawable)
            }else{
                imageView.setImageResource(normalRes)
            }
        }
    }
}

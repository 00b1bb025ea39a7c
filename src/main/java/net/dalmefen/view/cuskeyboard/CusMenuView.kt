/*
 * A menu key for a custom virtual keyboard that, when tapped, fans out sub-key views laid out
 * beside it in its parent layout, and collapses them again. initView posts the creation of the
 * sub-keys, which are added as siblings in the parent ViewGroup, and then starts the menu closed.
 * The menu key sends down and up events for menuKeyCode when one is bound, and each sub-key sends
 * a down then up for its own keyCode through controlListener. showMenu is the single place that
 * switches between open and closed, drives the auto-close timer and resets sub-key positions.
 * setNewSubKeyList and setNewMenuKeyCode write the new values back into entity.menuAttr and
 * refresh the views.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.MenuAttr
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.utils.SelectorUtil

import org.jetbrains.anko.dip

/**
 * 自定义虚拟按键-菜单
 */
class CusMenuView(context: Context, entity: GameKeyEntity) : BaseKeyView(context, entity) {
    override val TAG = "CusMenuView"
    //已保存的菜单是否是竖排
    private var isvertical = false
    //子菜单是否自动关闭
    private var isAutoClose = false
    //菜单所绑定的虚拟按键keycode
    private var menuKeyCode = -1
    //是否打开菜单
    private var isMenuOpen = false

    /**
     * Sub-key views created by this menu. They are children of the parent layout, not of this
     * view, so removing them from the screen needs a separate call to the parent.
     */
    private val subMenuList = mutableListOf<View>()
    /**
     * Created only when the menu opens with auto-close on, and cancelled on every close.
     */
    private var closeCoundDownTimer: CountDownTimer? = null

    /**
     * When these are null, the background falls back to the default and pressed resources, and
     * sub-keys get no selector.
     */
    private var normalDrawable: Drawable? = null
    private var selectDrawable: Drawable? = null
    private var subNormalDrawable: Drawable? = null
    private var subSelectDrawable: Drawable? = null


    /**
     * A missing menuAttr gives horizontal layout, no auto-close and menuKeyCode -1, which means no
     * key is bound.
     */
    init {
        isvertical = entity.menuAttr?.orientation == 1
        isAutoClose = entity.menuAttr?.autoClose == 1
        menuKeyCode = entity.menuAttr?.menuKeyCode ?: -1
    }


    override val cusLayoutId: Int get() =  R.layout.view_cuskey_menu

    override val defaultImageSource: Int get() = R.mipmap.menu_bg_normal

    override val pressImageSource: Int get() = R.mipmap.menu_bg_pressed

    override fun getIsShowKeyName(): Boolean = false

    override val isCircleView: Boolean get() =  false

    override fun initView() {
        super.initView()
        // -1 shows the fixed label; any other value is used as an index into Consts.vkeyNames.
        findViewById<TextView>(R.id.keyname).text = if (menuKeyCode == -1) "菜单" else Consts.vkeyNames[menuKeyCode]
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        // Makes sure menuAttr exists, so the later writes in setNewSubKeyList and
        // setNewMenuKeyCode are not dropped by the safe calls.
        if (entity?.menuAttr == null){
            entity?.menuAttr = MenuAttr()
        }
        // Runs after layout, so parent is attached and width and height are set; sub-keys take
        // their size from those values.
        this.post {
            entity?.menuAttr?.menuSubKeys?.let { addSubMenuKeyView(it) }
            showMenu(false)
        }
    }
    /**
     * 添加菜单子按钮
     */
    private fun addSubMenuKeyView(list: List<SDLKeyEntity>) {
        subMenuList.clear()
        list.forEach{
            // If the view has no ViewGroup parent, no sub-keys are created and the list stays
            // empty.
            if (parent is ViewGroup){
                val entity = it
                val parentView = parent as ViewGroup
                // Inflated with no root, and later cast to TextView, so the layout's root must be
                // a TextView.
                val subKeyView = inflate(context, R.layout.item_menu_subkey, null)
                subMenuList.add(subKeyView)
                // Sub-key drawables take priority; otherwise the menu's own pair is used.
                if (subNormalDrawable != null && subSelectDrawable != null){
                    SelectorUtil.addSelectorFromDrawable(subKeyView.context, subNormalDrawable, subSelectDrawable, subKeyView)
                }else{
                    if (normalDrawable != null && selectDrawable != null)
                        SelectorUtil.addSelectorFromDrawable(subKeyView.context, normalDrawable, selectDrawable, subKeyView)
                }
                (subKeyView as TextView).apply {
                    this.text = entity.keyName
                    this.scaleX = this@CusMenuView.scaleX
                    this.scaleY = this@CusMenuView.scaleY
                    subKeyView.setOnClickListener{
                        if (!isEditMode()){
                            if (LoginManager.keyVibrate){
                                vibrator?.newVibrate(20)
                            }
                        }
                        // A down followed at once by an up makes one complete key press.
                        controlListener?.onCustomKeyDown(entity.keyCode, true)
                        controlListener?.onCustomKeyDown(entity.keyCode, false)
                        if (isAutoClose) showMenu(false)
                    }
                    // Same size as the unscaled menu key; the copied scaleX and scaleY make it
                    // match on screen.
                    layoutParams = FrameLayout.LayoutParams(this@CusMenuView.width, this@CusMenuView.height)
                    visibility = View.GONE
                    parentView.addView(subKeyView)
                }
            }
        }
    }

    /**
     * Vibration and the key-down happen only outside edit mode. onUp sends the key-up whether or
     * not edit mode is on.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode()){
            if (LoginManager.keyVibrate){
                vibrator?.newVibrate(20)
            }
            if (menuKeyCode != -1)
                controlListener?.onCustomKeyDown(menuKeyCode, true)
        }
        return true
    }

    override fun onUp(e: MotionEvent?): Boolean {
        if (menuKeyCode != -1)
            controlListener?.onCustomKeyDown(menuKeyCode, false)
        return true
    }

    /**
     * Each tap toggles the menu between open and closed.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if (isMenuOpen) showMenu(false) else showMenu(true)
        return true
    }

    /**
     * Moves the sub-keys by the same amount as the menu while it is dragged, so they keep their
     * offsets from it.
     */
    override fun onTrnasChange(dx: Float, dy: Float) {
        super.onTrnasChange(dx, dy)
        subMenuList.forEach {
            it?.apply {
                this.translationX += dx
                this.translationY += dy
            }
        }
    }
    /**
     * 展开/收起 子菜单
     */
    private fun showMenu(open: Boolean) {
        if (!open){
            closeCoundDownTimer?.cancel()
            if (normalDrawable != null) setBackgroundDrawable(normalDrawable)
            else setBackgroundResource(defaultImageSource)
            findViewById<ImageView>(R.id.key_righgimg).setImageResource(
                    if (isvertical) R.mipmap.menu_arraw_down else R.mipmap.menu_array_right)
            isMenuOpen = false
           subMenuList.forEach {
               it.apply {
                   // Collapsed sub-keys sit hidden at the menu's own position, so each open
                   // animates them out from the menu.
                   this.translationX = this@CusMenuView.translationX
                   this.translationY = this@CusMenuView.translationY
                   this.visibility = View.GONE
               }
           }
        }else{
            isMenuOpen = true
            findViewById<ImageView>(R.id.key_righgimg).setImageResource(
                    if (isvertical) R.mipmap.menu_arraw_up else R.mipmap.menu_array_left)
            if (selectDrawable != null) setBackgroundDrawable(selectDrawable)
            else setBackgroundResource(pressImageSource)
            // Keys fan out in rows or columns of five. Horizontal example, with width 100, scaleX
            // 1 and dip(10) = 10 px, index 7: toX = translationX + 110 * (7 % 5 + 1) = +330, toY =
            // translationY + (height * scaleY + 10) * (7 / 5), one row down. Vertical swaps the roles of
            // the two axes.
            subMenuList.forEachIndexed{ index, view ->
                view.visibility = View.VISIBLE
                val startx = view.translationX
                val starty = view.translationY
                val toX = if (isvertical){
                    translationX + (width * scaleX + context.dip(10)) * (index / 5)
                }else{
                    translationX + (width * scaleX + context.dip(10)) * (index % 5 + 1)
                }
                val toY = if (isvertical){
                    translationY + (height * scaleY + context.dip(10)) * (index % 5 + 1)
                }else{
                    translationY + (height * scaleY + context.dip(10)) * (index / 5)
                }
                // Animates over 200 ms from the collapsed position to the target slot.
                view.animate().translationX(toX).translationY(toY).setDuration(200).start()
            }
            if (isAutoClose){
                //五秒后，自动收起子菜单
                closeCoundDownTimer = object : CountDownTimer(5000, 1000){
                    // If the menu was already closed by hand, the close at 152 cancelled this
                    // timer, so it does not fire late.
                    override fun onFinish() {
                        showMenu(false)
                    }
                    override fun onTick(millisUntilFinished: Long) {
                    }
                }
                closeCoundDownTimer?.start()
            }
        }
    }

    private fun removeViewFromParent() {
        if (parent is ViewGroup){
            val parentView = parent as ViewGroup
            subMenuList.forEach {
                parentView.removeView(it)
            }
            parentView.removeView(this)
        }
    }

    fun setNewSubKeyList(keyList: List<SDLKeyEntity>) {
        // Closing first cancels any timer and resets the sub-keys before the old views are removed
        // from the parent.
        showMenu(false)
        if (parent is ViewGroup) {
            val parentView = parent as ViewGroup
            subMenuList.forEach {
                parentView.removeView(it)
            }
        }
        entity?.menuAttr?.menuSubKeys = keyList
        // addSubMenuKeyView clears subMenuList, so the old views must be removed from the parent
        // before this call.
        addSubMenuKeyView(keyList)
        // Opens the menu so the new sub-keys show at once.
        showMenu(true)
    }



    fun getMenuKeycode() = menuKeyCode

    /**
     * Passing -1 unbinds the key, and the label goes back to the default text.
     */
    fun setNewMenuKeyCode(menuKeycode: Int) {
        menuKeyCode = menuKeycode
        entity?.menuAttr?.menuKeyCode = menuKeycode
        findViewById<TextView>(R.id.keyname).text = if (menuKeyCode == -1) "菜单" else Consts.vkeyNames[menuKeyCode]
    }

}

/*
 * Base view for one key: it inflates a layout that subclasses choose, shows the entity's label,
 * and turns its own touch events into press and release reports to keyboardListener. setFullKey
 * must run first, because the key code used in those reports comes from initView; a key whose code
 * stays null reports nothing. On press it also shows an enlarged popup of the key above it, which
 * a 300 ms timer or the release closes. Caps and shift state are kept per view and change only the
 * label, through toggleCaps and shiftDown.
 */
package net.dalmefen.view.fullkeyboard

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil

/**
 * 键盘父类
 */
open class FullKeyView:RelativeLayout, View.OnTouchListener {
    private val TAG = "FullKeyView"
    protected var fullKeyEntity: FullKeyEntity? = null
    var keyboardListener:OnFullKeyboardListener? = null
    private var disposable: Disposable?= null
    protected var curKeyCode:Int? = null
    protected var curKeyName:String? = null //当前显示的按键名称
    protected var isCapsed:Boolean = false //是否大写锁定
    protected var isShiftDown:Boolean = false //shift
    private var popupWindow:PopupWindow? = null

    /**
     * The stored keyboard alpha is a percent, so 80 gives an alpha of 0.8. The layout and
     * background hooks run here, during construction, so overrides must not read subclass fields.
     */
    constructor(context: Context) : super(context) {
        var alpha = LoginManager.getKeyboardAlpha()
        setAlpha((alpha * 1f)/ 100)
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        var alpha = LoginManager.getKeyboardAlpha()
        setAlpha((alpha * 1f)/ 100)
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        var alpha = LoginManager.getKeyboardAlpha()
        setAlpha((alpha * 1f)/ 100)
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }

    open fun getFullKeyLayoutId(): Int{
        return R.layout.view_fullkey
    }

    open fun getNormalBg():Int{
        return R.drawable.bg_cor2_trans40
    }

    fun setFullKey(fullKeyEntity: FullKeyEntity) {
        LogUtil.i(TAG, "fullKeyEntity:$fullKeyEntity")
        this.fullKeyEntity = fullKeyEntity
        initView()
    }

    /**
     * Only default-type keys take their code and label here; other types keep curKeyCode null
     * unless a subclass sets it.
     */
    open fun initView() {
        fullKeyEntity?.let {
            if(it.keyType == KEY_TYPE_DEFAULT){
                curKeyCode = it.keyCode
                curKeyName = it.keyName
                findViewById<TextView>(R.id.fullkey_primary).text = curKeyName
            }
        }
    }

    /**
     * 切换大小写
     */
    open fun toggleCaps(){
        // The flag flips for every key type, so non-default keys still track caps even though
        // their label is left alone.
        isCapsed = !isCapsed
        fullKeyEntity?.let {
            if(it.keyType != KEY_TYPE_DEFAULT) return
            // Labels are recased only when capsChange is true, and null counts as false. With caps
            // now on, q becomes Q.
            if(it.capsChange == true){
                curKeyName = curKeyName?.let {name->
                    if(isCapsed){
                        name.toUpperCase()
                    }else{
                        name.toLowerCase()
                    }
                }
                findViewById<TextView>(R.id.fullkey_primary).text = curKeyName
            }
        }
    }

    /**
     * shift
     */
    open fun shiftDown(shiftdown:Boolean){
        isShiftDown = shiftdown
        fullKeyEntity?.let {
            if(it.keyType != KEY_TYPE_DEFAULT) return
            if(it.capsChange == true){
                curKeyName = curKeyName?.let {name->
                    if(isCapsed == shiftdown){
                        name.toLowerCase()
                    }else{
                        name.toUpperCase()
                    }
                }
                findViewById<TextView>(R.id.fullkey_primary).text = curKeyName
            }
        }
    }

    open fun getImgRes(): Int? {
        return fullKeyEntity?.keyImg
    }

    open fun isImage():Boolean{
        return fullKeyEntity?.keyType == KEY_TYPE_SHORTKEY_IMG
    }

    fun updateAlpha(progress:Int){
        setAlpha((progress * 1f)/ 100)
    }

    /**
     * Handles this view's own touches; returning true for every event keeps the rest of the
     * gesture coming here and consumes it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN ->{
                LogUtil.i(TAG, "ACTION_DOWN")
                v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                // A key without a code changes its background but shows no popup and reports
                // nothing.
                curKeyCode?.let {
                    showPopWindow()
                    keyboardListener?.onFullKeyboard(this, it, true)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->{
                LogUtil.i(TAG, "ACTION_UP")
                v?.setBackgroundResource(getNormalBg())
                popupWindow?.dismiss()
                disposable?.dispose()
                curKeyCode?.let {
                    keyboardListener?.onFullKeyboard(this, it, false)
                }
            }
        }
        return true
    }

    /**
     * Dropping the popup lets showPopWindow build a fresh one if the view is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun showPopWindow(){
        LogUtil.i(TAG, "width:$width height:$height")
        // The popup is built once per view and reused; it is 50 px wider and taller than the key.
        if(canShowPopWindow() && popupWindow == null){
            popupWindow = PopupWindow(context)
            popupWindow?.width = width + 50
            popupWindow?.height = height + 50
            popupWindow?.setBackgroundDrawable(context.getDrawable(R.mipmap.ic_keyview_down))
            if (isImage()) {
                val imgView = ImageView(context)
                getImgRes()?.let {
                    imgView.setImageResource(it)
                }
                popupWindow?.contentView = imgView
            }else{
                val textView = View.inflate(context, R.layout.dialog_handkey_pop,null) as TextView
                textView.text = curKeyName
                popupWindow?.contentView = textView
            }
        }
        (popupWindow?.contentView as? TextView)?.text = curKeyName
        // Shifts the popup 20 px left when the key's right edge (x plus width, in its parent)
        // passes the screen width, and 10 px otherwise.
        val xValue = (x + width).let {
            -if(it > ScreenUtil.getScreenWidth(context as Activity)) {
                20
            }else{
                10
            }
        }
        // The vertical offset lifts the popup above the key: for a 100 px key the popup is 150 px
        // high, giving -(150*1.5) - 100 = -325.
        popupWindow?.showAsDropDown(this, xValue, -((popupWindow?.height ?: 0) * 1.5f).toInt() - 100, Gravity.TOP)
        // 300ms 后自动关闭放大弹窗
        disposable = Flowable.interval(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .doOnError {
                    popupWindow?.dismiss()
                }
                .subscribe({
                    popupWindow?.dismiss()
                    disposable?.dispose()
                }, {
                    popupWindow?.dismiss()
                    disposable?.dispose()
                })
    }

    /**
     * 是否弹出放大按键
     */
    open fun canShowPopWindow() :Boolean{
        // Subclasses return false to make key presses show no enlarged popup.
        return true
    }
}

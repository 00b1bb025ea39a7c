/*
 * Side panel that edits the on-screen key currently being laid out: each show method takes one
 * kind of key view, makes it current, shows only the controls that kind supports, fills them from
 * the key's entity and binds handlers that write changes back to both the entity and the view.
 * Every show method first tells the previously shown key to drop its edit state when a different
 * key is chosen, then calls hide, which clears curView and resets the optional controls, and only
 * then assigns the new key, so those three steps must stay in that order. Checkbox and radio
 * listeners are detached before state is set from code and reattached afterwards, so filling the
 * panel does not echo back into the entity. The size bar and delete button are shared by all kinds
 * and are rebound on each show, and exit closes the whole panel after a delete. The private
 * factories at the end build those listeners and handlers per key kind.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.SeekBar

import kotlinx.android.synthetic.main.view_cuskeyattr.view.*

import kotlinx.coroutines.CoroutineScope
import net.dalmefen.R
import net.dalmefen.entity.KeyAttr
import net.dalmefen.entity.RockerAttr
import net.dalmefen.adapter.SeekBarChangeListenerAdapter
import net.dalmefen.utils.filterString
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.textChange
import net.dalmefen.view.OnViewSizeSegmentChangeListener

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class CusKeyAttrView : FrameLayout {
    /**
     * Key whose attributes the panel is showing; null after hide or exit. Each show method
     * compares against it to decide whether the old key must hide its edit state.
     */
    var curView: IBaseKeyboardView? = null

    //监听属性变化
    var viewListener: OnAttrViewListener? = null

    private val TAG = "CusKeyAttrView"

    private val ANIMATIONTIME = 100L//动画执行时间

    /**
     * Every constructor inflates the same layout into this frame and defers setupAttrViews with
     * post, so the alias field's filter and change listener are attached from the view's message
     * queue rather than during construction.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyattr, this)
        post { setupAttrViews(this) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyattr, this)
        post { setupAttrViews(this) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyattr, this)
        post { setupAttrViews(this) }
    }

    /**
     * 初始化 属性事件监听 输入对象的限制
     */
    private fun setupAttrViews(view: CusKeyAttrView) {
        // The name listener is created once with this panel, not with a key, so it outlives every
        // show call and is never rebound.
        view.attr_keyalias_et.filterString()
        view.attr_keyalias_et.textChange(textChangeListener(view))
    }

    /**
     * 显示普通类型按键的属性编辑控件
     */
    fun showKeyViewAttr(keyView: KeyViewImpl) {
        LogUtil.i(TAG, "showKeyViewAttr")
        // Only a different key is told to hide its edit state; reselecting the same key skips that
        // call, but the panel is still reset and refilled below.
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        // hide clears curView and the optional controls, so it must run before curView is
        // assigned; in the other order the new key would be dropped at once.
        hide()
        curView = keyView
        // Plain keys get the press-mode checkboxes but not the mouse-speed box, which hide already
        // set gone.
        attr_key_hold_layout.visibility = View.VISIBLE
        attr_mousespeed_enableck.visibility = View.GONE
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val keyAttr = keyEntity.keyAttr
            if (keyAttr != null) {
                // A null alias shows as an empty field; the text is set after curView is assigned,
                // so it changes while the new key is already current.
                attr_keyalias_et.setText(
                    Editable.Factory.getInstance().newEditable(keyAttr.keyAlias ?: "")
                )
                //这两个事件监听放在这儿 不然checkbox赋值的时候还会监听到事件
                attr_key_clickhold.setOnCheckedChangeListener(null)
                attr_key_longpresshold.setOnCheckedChangeListener(null)
                // clickType 1 checks only the click box; any other clickType, null included,
                // unchecks it and checks long-press only when openHolder is 1. Example: clickType
                // 0 with openHolder 1 gives long-press checked; clickType null with openHolder
                // null leaves both unchecked.
                if (keyAttr.clickType != null && keyAttr.clickType == 1) {
                    //代表单击类型
                    attr_key_clickhold.isChecked = true
                    attr_key_longpresshold.isChecked = false
                } else {
                    attr_key_clickhold.isChecked = false
                    attr_key_longpresshold.isChecked =
                        keyAttr.openHolder != null && keyAttr.openHolder == 1
                }


                //按键按压事件
                attr_key_clickhold.onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        //单击
                        if (attr_key_longpresshold.isChecked) {
                            // Unchecking long-press here fires its own handler, which writes
                            // openHolder 0 first; this handler then sets clickType 1 and
                            // openHolder 0 again. Example: long-press on, user ticks click, and
                            // the result is clickType 1, openHolder 0, only click checked.
                            attr_key_longpresshold.isChecked = false
                        }
                        // Entity and view are updated separately for every change so they stay in
                        // step; if entity or keyAttr is null only the view is notified.
                        keyView.entity?.keyAttr?.clickType = 1
                        keyView.clickTypeChange(1)
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)
                    } else {
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                    }
                }
                // Long-press is the mirror image: ticking it clears the click box, whose handler
                // sets clickType 0, then sets clickType 0 and openHolder 1; unticking only resets
                // openHolder to 0 and leaves clickType alone.
                attr_key_longpresshold.onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        //长按
                        if (attr_key_clickhold.isChecked) {
                            attr_key_clickhold.isChecked = false
                        }
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                        keyView.entity?.keyAttr?.openHolder = 1
                        keyView.openHoldChange(1)
                    } else {
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)
                    }
                }
            }
            // The size bar is set only when the entity exists; with a null entity the bar keeps
            // whatever scale and listener the previous key left.
            attr_size_progressbar.checkScale(keyView.scaleLevel)
            attr_size_progressbar.listener = (keyViewSizeListener(keyView))

        }
        // Anko's onClick replaces the button's click listener, and every show method rebinds it,
        // so delete acts on the key shown last; here it is rebound even when the entity is null.
        attr_delete.onClick(keyViewDeleteHandler(keyView, this))
        // exit may have set the panel gone, so each show method makes it visible again as its last
        // step.
        this.visibility = View.VISIBLE

    }

    /**
     * 显示鼠标类型按键的属性编辑控件
     */
    fun showMouseViewAttr(keyView: MouseKeyView) {
        LogUtil.i(TAG, "showMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        // Mouse keys show both the press-mode boxes and the mouse-speed box.
        attr_key_hold_layout.visibility = View.VISIBLE
        attr_mousespeed_enableck.visibility = View.VISIBLE
        // Unlike showKeyViewAttr, listeners are detached before the entity checks, so with a null
        // keyAttr they stay detached and no handler left from an earlier key can fire.
        attr_key_clickhold.setOnCheckedChangeListener(null)//先把事件清空
        attr_key_longpresshold.setOnCheckedChangeListener(null)
        // The speed box is rebound only when keyAttr exists, so otherwise it stays visible with no
        // handler; it is ticked only when pressScroll is 1.
        attr_mousespeed_enableck.setOnCheckedChangeListener(null)
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val keyAttr = keyEntity.keyAttr
            if (keyAttr != null) {
                attr_keyalias_et.setText(
                    Editable.Factory.getInstance().newEditable(keyAttr.keyAlias ?: "")
                )
                // Same initial press-mode rules as for plain keys.
                if (keyAttr.clickType != null && keyAttr.clickType == 1) {
                    //代表单击类型
                    attr_key_clickhold.isChecked = true
                    attr_key_longpresshold.isChecked = false
                } else {
                    attr_key_clickhold.isChecked = false
                    attr_key_longpresshold.isChecked =
                        keyAttr.openHolder != null && keyAttr.openHolder == 1
                }

                //按键按压事件
                attr_key_clickhold.onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        //单击
                        if (attr_key_longpresshold.isChecked) {
                            // Same mutual exclusion as for plain keys: unticking the other box
                            // runs its handler before this one finishes.
                            attr_key_longpresshold.isChecked = false
                        }
                        keyView.entity?.keyAttr?.clickType = 1
                        keyView.clickTypeChange(1)
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)
                    } else {
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                    }
                }
                attr_key_longpresshold.onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        //长按
                        if (attr_key_clickhold.isChecked) {
                            attr_key_clickhold.isChecked = false
                        }
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                        keyView.entity?.keyAttr?.openHolder = 1
                        keyView.openHoldChange(1)
                    } else {
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)
                    }
                }
                //速度快慢
                attr_mousespeed_enableck.isChecked =
                    keyAttr.pressScroll != null && keyAttr.pressScroll == 1
                //鼠标速度/滚轮
                attr_mousespeed_enableck.onCheckedChange(
                    mouseSpeedChangeHandler( keyAttr, keyView)
                )


            }
            attr_size_progressbar.checkScale(keyView.scaleLevel)
            attr_size_progressbar.listener = (mouseViewSizeListener(keyView))
        }

        attr_delete.onClick(mouseViewDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }

    /**
     * 显示摇杆类型按键的属性编辑控件
     */
    fun showRockerViewAttr(keyView: CusRockerView) {
        LogUtil.i(TAG, "showRockerViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        // Rockers show sensitivity and direction controls but no alias field; the size bar is
        // bound before the entity check, so it is rebound even when entity is null.
        attr_rocker_sensity.visibility = View.VISIBLE
        attr_rocker_direction_rg.visibility = View.VISIBLE
        attr_keyalias_et.visibility = View.GONE
        attr_size_progressbar.checkScale(keyView.scaleLevel)
        attr_size_progressbar.listener = (rockerSizeListener(keyView))
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val rockerAttr = keyEntity.rockerAttr
            if (rockerAttr != null) {
                //按键灵敏度 和方向
                attr_rockersensity_progressvalue.text = (rockerAttr.sensitive ?: 100).toString()

                // A null sensitivity shows as 100 in both label and bar; the listener is detached
                // while the bar is set, so loading the value does not write it back.
                attr_rockersensity_progressbar.setOnSeekBarChangeListener(null)
                attr_rockersensity_progressbar.progress = rockerAttr.sensitive ?: 100
                attr_rockersensity_progressbar
                    .setOnSeekBarChangeListener(
                        object : SeekBarChangeListenerAdapter() {
                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                                // Each move updates the label, the attr captured here, the view
                                // and the attr now on the view's entity. Example: dragging to 60
                                // sets the label to 60 and all three sensitivity fields to 60.
                                attr_rockersensity_progressvalue.text = progress.toString()
                                rockerAttr.sensitive = progress
                                keyView.sensitive = progress
                                keyView.entity?.rockerAttr?.sensitive = progress
                            }
                        })

                // Only DIRECTION_8's ordinal checks the 8-way button; any other value, null
                // included, checks the 4-way one. The mode is kept as an enum ordinal, so its
                // meaning depends on the order of DirectionMode's constants.
                attr_rocker_direction_rg.setOnCheckedChangeListener(null)
                attr_rocker_direction_rg.check(
                    if (rockerAttr.directionMode == DirectionMode.DIRECTION_8.ordinal)
                        R.id.attr_rocker_direction8
                    else R.id.attr_rocker_direction4
                )


                // Reattached after check, so the initial selection does not call the handler.
                attr_rocker_direction_rg.onCheckedChange(
                    rockerDirectionHandler(rockerAttr, keyView)
                )

            }
        }

        attr_delete.onClick(rockerDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }


    /**
     * 显示普通方向五键类型按键的属性编辑控件
     */
    fun showDirectBarViewAttr(keyView: DirectBarView) {
        LogUtil.i(TAG, "showMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        //按键别名
        attr_keyalias_et.visibility = View.GONE
        attr_size_progressbar.checkScale(keyView.scaleLevel)
        attr_size_progressbar.listener = (directBarSizeListener(keyView))
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val rockerAttr = keyEntity.rockerAttr
            if (rockerAttr != null) {
                // Same direction mapping and detach order as for rockers, but the change goes
                // through DirectionModeSelectAction.
                attr_rocker_direction_rg.setOnCheckedChangeListener(null)
                attr_rocker_direction_rg.check(
                    if (rockerAttr.directionMode == DirectionMode.DIRECTION_8.ordinal)
                        R.id.attr_rocker_direction8
                    else R.id.attr_rocker_direction4
                )
                attr_rocker_direction_rg.onCheckedChange(
                    directBarDirectionHandler(rockerAttr, keyView)
                )
            }
            // isGameControllerKey is nullable, so only an explicit true hides the direction
            // buttons; false or null shows them. With a null entity the group stays gone from
            // hide.
            if (keyEntity.isGameControllerKey == true) {
                //如果是游戏手柄按键，隐藏方向
                attr_rocker_direction_rg.visibility=View.GONE
            } else {
                attr_rocker_direction_rg.visibility=View.VISIBLE
            }
        }

        attr_delete.onClick(directBarDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }


    /**
     * 显示滑动鼠标的属性编辑控件
     */
    fun showSlideMouseViewAttr(keyView: CusSlideMouseView) {
        LogUtil.i(TAG, "showSlideMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        //按键别名
        attr_keyalias_et.visibility = View.GONE
        // Slide mice edit only size and deletion; nothing is read from the entity.
        attr_size_progressbar.checkScale(keyView.scaleLevel)
        attr_size_progressbar.listener = (slideMouseSizeListener(keyView))

        attr_delete.onClick(slideMouseDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }

    /**
     * 显示鼠标滚轮的属性编辑控件
     */
    fun showMouseWheelViewAttr(keyView: CusMouseWheelView) {
        LogUtil.i(TAG, "showMouseWheelViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        //按键别名
        attr_keyalias_et.visibility = View.GONE
        // Mouse wheels, like slide mice, edit only size and deletion.
        attr_size_progressbar.checkScale(keyView.scaleLevel)
        attr_size_progressbar.listener = (mouseWheelSizeListener(keyView))

        attr_delete.onClick(mouseWheelDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }

    /**
     * 显示快捷类型按键的属性编辑控件
     */
    fun showShortCutsViewAttr(keyView: CusShortCutsView) {
        LogUtil.i(TAG, "showMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        //先判断是不是常用按键，如果是常用按键只要改变大小就好了，如果不是则弹出窗口可以重新编辑
        //按键别名
        val keyEntity = keyView.entity
        // The alias field stays visible for shortcuts and shows shortCutName, with null shown as
        // empty.
        if (keyEntity != null) {
            val shortCutsAttr = keyEntity.shortCutsAttr
            if (shortCutsAttr != null) {
                attr_keyalias_et.setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName ?: "")
                )
                // commonKey 0 marks a custom shortcut and shows the re-edit button; any other
                // value, null included, hides it. The click reaches viewListener only when one is
                // set.
                if (shortCutsAttr.commonKey == 0) {
                    //如果是自定义快捷按键，可以重新编辑按键名
                    attr_shortcut_reedit.visibility = View.VISIBLE
                    // Bound anew on each show, so when visible the button reports the key shown
                    // last.
                    attr_shortcut_reedit.onClick {
                        //如果是快捷建，则重新编辑
                        if (viewListener != null) {
                            viewListener!!.onShortCutsReEdit(keyView)
                        }
                    }
                } else {
                    //如果是常用快捷键，不允许重新编辑
                    attr_shortcut_reedit.visibility = View.GONE
                }
            }


            attr_size_progressbar.checkScale(keyView.scaleLevel)
            attr_size_progressbar.listener = (shortCutsSizeListener(keyView))

        }
        attr_delete.onClick(shortCutsDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }

    /**
     * 显示手柄按键的属性编辑控件
     */
    fun showControllerKeyViewAttr(keyView: ControlKeyViewImpl) {
        LogUtil.i(TAG, "showMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        //按键别名
        attr_keyalias_et.visibility = View.GONE
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val shortCutsAttr = keyEntity.shortCutsAttr
            if (shortCutsAttr != null) {
                // The alias field was just set gone, yet it still receives shortCutName, so the
                // hidden field holds that text until hide blanks it.
                attr_keyalias_et.setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName ?: "")
                )
            }
            attr_size_progressbar.checkScale(keyView.scaleLevel)
            attr_size_progressbar.listener = (controllerKeySizeListener(keyView))

        }
        attr_delete.onClick(controllerKeyDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }

    /**
     * 显示手柄摇杆按键的属性编辑控件
     */
    fun showControllerRockerViewAttr(keyView: ControllerRockerView) {
        LogUtil.i(TAG, "showMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        attr_keyalias_et.visibility = View.GONE
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val shortCutsAttr = keyEntity.shortCutsAttr
            if (shortCutsAttr != null) {
                attr_keyalias_et.setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName ?: "")
                )
            }
            attr_size_progressbar.checkScale(keyView.scaleLevel)
            attr_size_progressbar.listener = (controllerRockerSizeListener(keyView))

        }
        attr_delete.onClick(controllerRockerDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }

    /**
     * 显示手柄方向键的属性编辑控件
     */
    fun showControllerDirectBarViewAttr(keyView: CtrlDirectBarView) {
        LogUtil.i(TAG, "showMouseViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        //按键别名
        attr_keyalias_et.visibility = View.GONE
        val keyEntity = keyView.entity
        if (keyEntity != null) {
            val shortCutsAttr = keyEntity.shortCutsAttr
            if (shortCutsAttr != null) {
                attr_keyalias_et.setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName ?: "")
                )
            }
            attr_size_progressbar.checkScale(keyView.scaleLevel)
            attr_size_progressbar.listener = (controllerDirectBarSizeListener(keyView))

        }
        attr_delete.onClick(controllerDirectBarDeleteHandler(keyView, this))
        this.visibility = View.VISIBLE

    }


    /**
     * 隐藏属性区域
     */
    fun hide() {
        // curView is cleared before the alias field is blanked, so the blanking happens while no
        // key is current.
        curView = null
        attr_keyalias_et.setText(Editable.Factory.getInstance().newEditable(""))
        // The alias field goes back to visible and each optional control to gone; the size bar,
        // its listener and the panel's own visibility are left as they are, and each show method
        // sets only what its kind needs.
        attr_keyalias_et.visibility = View.VISIBLE
        attr_key_hold_layout.visibility = View.GONE
        attr_mousespeed_enableck.visibility = View.GONE
        attr_rocker_sensity.visibility = View.GONE
        attr_shortcut_reedit.visibility = View.GONE
        attr_rocker_direction_rg.visibility = View.GONE
    }

    /**
     * Used by delete handlers: resets the controls, then hides the whole panel until the next show
     * call.
     */
    fun exit() {
        hide()
        this.visibility = View.GONE
    }
    /**
     * 显示新方向五键类型按键的属性编辑控件
     */
    fun showNewDirectBarViewAttr(keyView: NewDirectBarView) {
        LogUtil.i(TAG, "showNewDirectBarViewAttr")
        if (curView != keyView) {
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        // Same reset order as the other show methods, with the size and direction handlers built
        // inline instead of through the factories below.
        attr_keyalias_et.visibility = View.GONE
        attr_size_progressbar.checkScale(keyView.scaleLevel)
        attr_size_progressbar.listener = (object : OnViewSizeSegmentChangeListener {
            override fun onViewSiezeChanged(progress: Int) = keyView.zoomChange(progress)
        })
        // Direction controls appear only when the entity and its rockerAttr exist; otherwise the
        // group stays gone from hide.
        keyView.entity?.rockerAttr?.let { rockerAttr ->
            attr_rocker_direction_rg.setOnCheckedChangeListener(null)
            attr_rocker_direction_rg.check(
                if (rockerAttr.directionMode == DirectionMode.DIRECTION_8.ordinal)
                    R.id.attr_rocker_direction8
                else R.id.attr_rocker_direction4
            )
            attr_rocker_direction_rg.onCheckedChange { _, checkId ->
                rockerAttr.directionMode = directionModeOf(checkId)
                // rockerAttr was just given a non-null mode, so the DIRECTION_8 fallback is not
                // taken here.
                keyView.directionModeChange(rockerAttr.directionMode ?: DirectionMode.DIRECTION_8.ordinal)
            }
            attr_rocker_direction_rg.visibility = View.VISIBLE
        }
        // The view is removed only if its parent is a ViewGroup, and the panel is closed either
        // way.
        attr_delete.onClick {
            (keyView.parent as? ViewGroup)?.removeView(keyView)
            exit()
        }
        this.visibility = View.VISIBLE
    }

    /*
     * What each show method hands to its controls: the size bar's listener, the delete button's
     * action and the option handlers of each kind of key.
     */
    private fun textChangeListener(view: CusKeyAttrView): (String) -> Unit = CusKeyAttrViewNameChangeListener(view)

    /**
     * The 8-way id gives DIRECTION_8's ordinal and any other id gives DIRECTION_4_ROTATE_0's, so
     * choosing 4-way always stores the unrotated 4-way mode.
     */
    private fun directionModeOf(checkId: Int) = if (checkId == R.id.attr_rocker_direction8) {
        DirectionMode.DIRECTION_8.ordinal
    } else {
        DirectionMode.DIRECTION_4_ROTATE_0.ordinal
    }

    private fun keyViewSizeListener(keyView: KeyViewImpl) = KeyZoomListener(keyView)

    /**
     * Delete handlers take Anko's coroutine listener shape, a suspend lambda with a CoroutineScope
     * receiver; this one forwards that scope and the clicked view to KeyExitAction.
     */
    private fun keyViewDeleteHandler(keyView: KeyViewImpl, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { KeyExitAction(keyView, owner)(this, it) }

    /**
     * With a null keyAttr the toggle does nothing; otherwise PressScrollToggleAction gets the
     * scope, the checkbox and its new state.
     */
    private fun mouseSpeedChangeHandler(keyAttr: KeyAttr?, keyView: MouseKeyView): suspend CoroutineScope.(CompoundButton, Boolean) -> Unit =
        { buttonView, isChecked -> keyAttr?.let { PressScrollToggleAction(it, keyView)(this, buttonView, isChecked) } }

    private fun mouseViewSizeListener(keyView: MouseKeyView) = MouseZoomListener(keyView)

    private fun mouseViewDeleteHandler(keyView: MouseKeyView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { MouseExitAction(keyView, owner)(this, it) }

    private fun rockerSizeListener(keyView: CusRockerView) = RockerZoomListener(keyView)

    /**
     * When attr is null no mode is stored, so the view receives DIRECTION_8's ordinal whatever was
     * picked; showRockerViewAttr passes a non-null attr.
     */
    private fun rockerDirectionHandler(attr: RockerAttr?, keyView: CusRockerView): suspend CoroutineScope.(RadioGroup, Int) -> Unit =
        { _, checkId ->
            attr?.directionMode = directionModeOf(checkId)
            keyView.directionModeChange(attr?.directionMode ?: DirectionMode.DIRECTION_8.ordinal)
        }

    /**
     * Rockers, slide mice and shortcuts are deleted inline: the view is detached with
     * removeViewFromParent, then the panel is closed with exit.
     */
    private fun rockerDeleteHandler(keyView: CusRockerView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        {
            keyView.removeViewFromParent()
            owner.exit()
        }

    private fun directBarSizeListener(keyView: DirectBarView) = DirectBarZoomListener(keyView)

    /**
     * A null attr makes the direction change do nothing at all, whereas rockerDirectionHandler
     * still notifies the view.
     */
    private fun directBarDirectionHandler(attr: RockerAttr?, keyView: DirectBarView): suspend CoroutineScope.(RadioGroup, Int) -> Unit =
        { group, checkId -> attr?.let { DirectionModeSelectAction(it, keyView)(this, group, checkId) } }

    private fun directBarDeleteHandler(keyView: DirectBarView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { DirectBarExitAction(keyView, owner)(this, it) }

    /**
     * Slide mice and shortcuts pass the bar's progress straight to zoomChange without a named
     * listener class.
     */
    private fun slideMouseSizeListener(keyView: CusSlideMouseView) =
        object : OnViewSizeSegmentChangeListener {
            override fun onViewSiezeChanged(progress: Int) = keyView.zoomChange(progress)
        }

    private fun slideMouseDeleteHandler(keyView: CusSlideMouseView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        {
            keyView.removeViewFromParent()
            owner.exit()
        }

    private fun mouseWheelSizeListener(keyView: CusMouseWheelView) = MouseWheelZoomListener(keyView)

    private fun mouseWheelDeleteHandler(keyView: CusMouseWheelView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { MouseWheelExitAction(keyView, owner)(this, it) }

    private fun shortCutsSizeListener(keyView: CusShortCutsView) =
        object : OnViewSizeSegmentChangeListener {
            override fun onViewSiezeChanged(progress: Int) = keyView.zoomChange(progress)
        }

    private fun shortCutsDeleteHandler(keyView: CusShortCutsView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        {
            keyView.removeViewFromParent()
            owner.exit()
        }

    private fun controllerKeySizeListener(keyView: ControlKeyViewImpl) = ControllerKeyZoomListener(keyView)

    private fun controllerKeyDeleteHandler(keyView: ControlKeyViewImpl, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { ControllerKeyExitAction(keyView, owner)(this, it) }

    private fun controllerRockerSizeListener(keyView: ControllerRockerView) = ControllerRockerZoomListener(keyView)

    private fun controllerRockerDeleteHandler(keyView: ControllerRockerView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { ControllerRockerExitAction(keyView, owner)(this, it) }

    private fun controllerDirectBarSizeListener(keyView: CtrlDirectBarView) = ControllerDirectBarZoomListener(keyView)

    private fun controllerDirectBarDeleteHandler(keyView: CtrlDirectBarView, owner: CusKeyAttrView): suspend CoroutineScope.(View) -> Unit =
        { ControllerDirectBarExitAction(keyView, owner)(this, it) }
}

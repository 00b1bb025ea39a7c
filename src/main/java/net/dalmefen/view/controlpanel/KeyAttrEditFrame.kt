/*
 * Builds a floating panel for editing one on-screen key and lets the user drag it around. After
 * inflation it waits for the first layout pass, centres the panel, and fills the controls from the
 * key's entity according to its numeric type. User changes are written straight into the entity's
 * attribute objects and, when the view is the matching subclass, also passed to the key view's
 * change methods. The close paths call onAttrEditClose with code 1 (frame tap or close button), 2
 * (delete) or 3 (composekey button) and then detach the panel. Touches on the panel root go to a
 * KeyGestureDetector, and its onScroll callback moves the panel while keeping it inside this
 * frame.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

import kotlinx.android.synthetic.main.view_keyattredit.view.*

import net.dalmefen.R
import net.dalmefen.adapter.SeekBarChangeListenerAdapter
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.textChange
import net.dalmefen.utils.toast
import net.dalmefen.view.KeyGestureDetector
import net.dalmefen.view.OnViewSizeSegmentChangeListener
import net.dalmefen.view.cuskeyboard.CusComposeKeyView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusRockerView
import net.dalmefen.view.cuskeyboard.DirectBarView
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.gamekeyboard.CusShakerView

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 按键编辑
 */
class KeyAttrEditFrame @JvmOverloads constructor(
    context: Context,
    val view: IBaseKeyboardView,
    val mouseModeChange: (Boolean) -> Unit
) : FrameLayout(context), KeyGestureDetector.OnGestureListener {
    /**
     * Log tag passed to LogUtil when the panel is filled in.
     */
    private val TAG = "KeyAttrEditFrame"

    /**
     * Touch mode of the layout the edited key belongs to, as the panel hands it in.
     */
    @set:JvmName("assignCurLayoutMouseMode")
    var curLayoutMouseMode = true

    /**
     * The detector is attached to keyattr_edit_root below, with this frame as its listener, so its
     * onScroll callback moves the panel.
     */
    val gestureDetector = KeyGestureDetector(context, this, null, true)
    /**
     * Panel width in pixels, read from a dimension resource; onScroll uses it as the right-edge
     * limit instead of the root's measured width.
     */
    val rootWidth = context.resources.getDimension(R.dimen.qb_px_360)

    init {
        // Inflates into this frame, so the synthetic keyattr_* properties resolve against views
        // inside this instance.
        LayoutInflater.from(context).inflate(R.layout.view_keyattredit, this)

        // Deferred with post so width and height are measured; before layout both are 0 and the
        // centring offsets would be wrong. Example: a frame 1280 px wide with qb_px_180 resolving
        // to 180 px gives translationX 640 - 180 = 460, which centres a 360 px panel.
        post {
            keyattr_edit_root.translationX =
                width / 2 - context.resources.getDimension(R.dimen.qb_px_180)


            keyattr_edit_root.translationY =
                height / 2 - context.resources.getDimension(R.dimen.qb_px_100)
            keyattr_edit_root.visibility = VISIBLE
            // Tapping keyattr_edit_frame reports code 1, just like the close button, and then
            // removes the panel.
            keyattr_edit_frame.onClick {
                view?.onAttrEditClose(1)
                close()
            }

            // The lambda returns the detector's result, so whether the root consumes a touch
            // depends on the gesture callbacks below.
            keyattr_edit_root.setOnTouchListener { v, event -> gestureDetector.onTouchEvent(event) }

            // A missing scaleLevel falls back to level 3, which getTextSizeLevel labels "中等".
            keyattr_edit_keysize.text = getTextSizeLevel((view?.scaleLevel ?: 3))
            keyattr_size_progressbar.checkScale((view?.scaleLevel ?: 3))
            // Each segment change resizes the key through zoomChange and updates the label, so the
            // two stay in step.
            keyattr_size_progressbar.listener = (object :
                OnViewSizeSegmentChangeListener {
                override fun onViewSiezeChanged(scaleLevel: Int) {
                    view?.zoomChange(scaleLevel)
                    keyattr_edit_keysize.text = getTextSizeLevel(scaleLevel)
                }
            })
            keyattr_edit_close.onClick {
                view.onAttrEditClose(1)
                close()
            }

            keyattr_edit_delete.onClick {
                view.onAttrEditClose(2)
                close()
            }

            // The log prints the negated isCanDelete flag under the name isDeleteEnable.
            LogUtil.i(TAG,"type:${view?.entity?.type} isDeleteEnable:${!view.isCanDelete}")

            keyattr_edit_delete?.setVisible(view.isCanDelete)

            // Controller keys and the listed types get a fixed title and no editable name. All
            // other keys get a name field bound to the alias.
            if (view.entity?.isGameControllerPs == true ||
                view.entity?.isGameControllerKey == true||
                view.entity?.type == CusKeyType.MOUSEWHEEL ||
                view.entity?.type == CusKeyType.DIRECTBAR ||
                view.entity?.type == CusKeyType.MULTYKTY ||
                view.entity?.type == CusKeyType.MOUSSLIDE ||
                view.entity?.type == CusKeyType.COMPOSEKEY
            ) {
                keyattr_edit_title.visibility = View.VISIBLE
                if (view.entity?.type == CusKeyType.HALFROCKER) {
                    keyattr_edit_title.text = "半屏摇杆"
                }

                keyattr_edit_name.visibility = View.GONE
            } else {
                keyattr_edit_title.visibility = View.GONE
                keyattr_edit_name.visibility = View.VISIBLE
                // The alias shown is the first non-null of keyAttr, rockerAttr and slideMouseAttr,
                // or an empty string when there is none.
                keyattr_edit_name.setText(
                    view.entity?.keyAttr?.keyAlias
                        ?: view.entity?.rockerAttr?.keyAlias ?: view.entity?.slideMouseAttr?.keyAlias
                        ?: ""
                )
                // Each edit is stored only in keyAttr.keyAlias, but nameChange is called on the
                // view even when keyAttr is null.
                keyattr_edit_name.textChange {
                    view.entity?.keyAttr?.keyAlias = it
                    view.nameChange(it)
                }
            }

            keyattr_size_progressbar.checkScale(view.scaleLevel)
            // The branch is picked by the raw type number. Each branch sets a background and
            // reveals its own sub-layout; if the needed attribute object is null, only the
            // background changes.
            when (view.entity?.type) {
                // Type 1 shows the rocker controls: a sensitivity slider and a direction-mode
                // group.
                1 -> {
                    keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_3)

                    // 摇杆灵敏度和八方向
                    view.entity?.rockerAttr?.let { attr ->
                        keyattr_edit_rockerlayout.visibility = View.VISIBLE
                        // A null sensitivity is shown and applied as 100. The progress is set
                        // before the listener is attached, so this first value is not written
                        // back.
                        keyattr_edit_sensity.text = (attr.sensitive ?: 100).toString()
                        keyattr_sensity_progressbar.progress = attr.sensitive ?: 100
                        // Every progress callback writes sensitive straight into the attribute.
                        // fromUser is ignored, so programmatic changes are saved too.
                        keyattr_sensity_progressbar.setOnSeekBarChangeListener(object :
                            SeekBarChangeListenerAdapter(){

                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                                keyattr_edit_sensity.text = progress.toString()
                                attr.sensitive = progress
                            }
                        })

                        // Maps the stored mode ordinal to a radio id. A null or unmatched ordinal
                        // shows the 8-direction option.
                        keyattr_edit_direction_rg.check(
                            when (attr.directionMode) {
                                DirectionMode.DIRECTION_2_HORIZONTAL.ordinal -> R.id.keyattr_edit_direction_leftright
                                DirectionMode.DIRECTION_2_VERTICAL.ordinal -> R.id.keyattr_edit_direction_updown
                                DirectionMode.DIRECTION_4_ROTATE_0.ordinal -> R.id.keyattr_edit_direction_4
                                else -> R.id.keyattr_edit_direction_8
                            }
                        )
                        // The chosen mode is passed as an ordinal to CusRockerView only. This
                        // listener does not assign attr.directionMode itself.
                        keyattr_edit_direction_rg.onCheckedChange { radioGroup, i ->
                            if (view is CusRockerView)
                            view.directionModeChange(
                                when (i) {
                                    R.id.keyattr_edit_direction_8 -> DirectionMode.DIRECTION_8
                                    R.id.keyattr_edit_direction_leftright -> DirectionMode.DIRECTION_2_HORIZONTAL
                                    R.id.keyattr_edit_direction_updown -> DirectionMode.DIRECTION_2_VERTICAL
                                    R.id.keyattr_edit_direction_4 -> DirectionMode.DIRECTION_4_ROTATE_0
                                    else -> DirectionMode.DIRECTION_8
                                }.ordinal
                            )
                        }
                    }
                }

                // Type 5, the direction bar, offers only 4 or 8 directions, so the two 2-direction
                // buttons are hidden.
                5 -> {
                    keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_3)

                    // 方向条的四方向和八方向
                    view.entity?.directBarAttr?.let { attr ->
                        keyattr_edit_rockerlayout.visibility = View.VISIBLE
                        keyattr_edit_direction_rg.check(
                            when (attr.directionMode) {
                                DirectionMode.DIRECTION_8.ordinal -> R.id.keyattr_edit_direction_8
                                else -> R.id.keyattr_edit_direction_4
                            }
                        )
                        keyattr_edit_direction_updown.setVisible(false)
                        keyattr_edit_direction_leftright.setVisible(false)
                        // The mode is stored in attr first and then sent to a DirectBarView. Any
                        // id other than the 8-direction button becomes DIRECTION_4_ROTATE_0.
                        keyattr_edit_direction_rg.onCheckedChange { radioGroup, i ->
                            attr.directionMode = when (i) {
                                R.id.keyattr_edit_direction_8 -> DirectionMode.DIRECTION_8.ordinal
                                else -> DirectionMode.DIRECTION_4_ROTATE_0.ordinal
                            }
                            if (view is DirectBarView)
                            view.directionModeChange(attr.directionMode ?: DirectionMode.DIRECTION_8.ordinal)
                        }
                    }
                }

                // Types 0 and 6 encode hold behaviour as clickType (0 = click, 1 = long press)
                // plus openHolder 1. The two hold groups are therefore mutually exclusive.
                0, 6 -> {
                    view.entity?.keyAttr?.let { attr ->
                        keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_3)
                        keyattr_edit_keylayout.visibility = View.VISIBLE

                        keyattr_edit_clickhold_tip.onClick { context.toast("点击按键后，按键将保持按下状态") }
                        keyattr_edit_longhold_tip.onClick { context.toast("长按按键后，按键将保持按下状态") }


                        // Example: clickType 1 with openHolder 1 checks click-hold off and
                        // long-hold on. openHolder 0 checks both groups off.
                        keyattr_edit_clickhold_rg.check(
                            if (attr.clickType == 0 && (attr.openHolder == 1)) {
                                R.id.keyattr_edit_clickhold_on
                            } else {
                                R.id.keyattr_edit_clickhold_off
                            }
                        )
                        keyattr_edit_longhold_rg.check(
                            if (attr.clickType == 1 && (attr.openHolder == 1)) {
                                R.id.keyattr_edit_longhold_on
                            } else {
                                R.id.keyattr_edit_longhold_off
                            }
                        )
                        // Turning click-hold on sets clickType 0 and openHolder 1, then forces
                        // long-hold off. That change fires the long-hold listener, whose branch is
                        // skipped because clickType is already 0. Turning click-hold off clears
                        // openHolder only while click mode is current, so an active long-hold
                        // stays set.
                        keyattr_edit_clickhold_rg.onCheckedChange { radioGroup, i ->
                            if (i == R.id.keyattr_edit_clickhold_on) {
                                attr.clickType = 0
                                attr.openHolder = 1
                                keyattr_edit_longhold_rg.check(R.id.keyattr_edit_longhold_off)
                            } else if (attr.clickType == 0) {
                                attr.openHolder = 0
                            }
                            // Both values go only to a KeyViewImpl, and null fields are sent as 0.
                            view?.let {
                                if (it is KeyViewImpl) {
                                    it.clickTypeChange(attr.clickType ?: 0)
                                    it.openHoldChange(attr.openHolder ?: 0)
                                }
                            }
                        }
                        // Mirror of the click-hold listener with clickType 1. Checking click-hold
                        // off here leaves openHolder alone, because clickType is now 1.
                        keyattr_edit_longhold_rg.onCheckedChange { radioGroup, i ->
                            if (i == R.id.keyattr_edit_longhold_on) {
                                attr.clickType = 1
                                attr.openHolder = 1
                                keyattr_edit_clickhold_rg.check(R.id.keyattr_edit_clickhold_off)
                            } else if (attr.clickType == 1) {
                                attr.openHolder = 0
                            }
                            view?.let {
                                if (it is KeyViewImpl) {
                                    it.clickTypeChange(attr.clickType ?: 0)
                                    it.openHoldChange(attr.openHolder ?: 0)
                                }
                            }
                        }
                        // Mouse keys, within the type 0/6 branch, also get the press-and-slide
                        // option and a different background.
                        if (view.entity?.type == CusKeyType.MOUSE) {
                            keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_4)
                            keyattr_edit_slidenable_layout.visibility = View.VISIBLE
                            keyattr_edit_slidenable_tip.onClick {
                                context.toast("按下按键的同时可以滑动控制光标移动")
                            }
                            keyattr_edit_slidenable_rg.check(
                                if (attr.pressScroll == 1) {
                                    R.id.keyattr_edit_slidenable_on
                                } else {
                                    R.id.keyattr_edit_slidenable_off
                                }
                            )
                            // Only the entity's pressScroll is updated (1 for on, 0 otherwise);
                            // the key view is not notified.
                            keyattr_edit_slidenable_rg.onCheckedChange { radioGroup, i ->
                                if (i == R.id.keyattr_edit_slidenable_on) {
                                    attr.pressScroll = 1
                                } else {
                                    attr.pressScroll = 0
                                }
                            }
                        }
                    }
                }
                // Type 11 has the same sensitivity and direction controls as the rocker, plus a
                // group for choosing which keys the directions send.
                11 -> {
                    keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_5)

                    // 摇杆灵敏度和八方向
                    view.entity?.rockerAttr?.let { attr ->
                        keyattr_edit_rockerlayout.visibility = View.VISIBLE
                        // Same null-to-100 default as the type 1 branch, set before the listener
                        // is attached.
                        keyattr_edit_sensity.text = (attr.sensitive ?: 100).toString()
                        keyattr_sensity_progressbar.progress = attr.sensitive ?: 100

                        keyattr_sensity_progressbar.setOnSeekBarChangeListener(object :
                            SeekBarChangeListenerAdapter(){

                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                                keyattr_edit_sensity.text = progress.toString()
                                attr.sensitive = progress
                            }
                        })

                        keyattr_edit_rocker_keytypelayout.visibility=View.VISIBLE;

                        // A stored directKeyType other than type_updown or type_numpad, including
                        // null, shows the WASD option.
                        keyattr_edit_keytype_rg.check(
                            when(attr.directKeyType){
                                DirectKeyType.type_updown->{
                                    R.id.keyattr_edit_keytype_updown
                                }
                                DirectKeyType.type_numpad->{
                                    R.id.keyattr_edit_keytype_2468
                                }
                                else->{
                                    R.id.keyattr_edit_keytype_wasd
                                }
                            }
                        )
                        // The key type is passed only to a CusShakerView, and any unmatched id
                        // becomes type_wasd. attr.directKeyType is not assigned here.
                        keyattr_edit_keytype_rg.onCheckedChange { radioGroup, i ->
                            if(view is CusShakerView) {
                                view.changeKeyType( when (i) {
                                    R.id.keyattr_edit_keytype_updown -> {
                                        DirectKeyType.type_updown
                                    }
                                    R.id.keyattr_edit_keytype_2468 -> {
                                        DirectKeyType.type_numpad
                                    }
                                    else -> {
                                        DirectKeyType.type_wasd
                                    }
                                })
                            }
                        }

                        keyattr_edit_direction_rg.check(
                            when (attr.directionMode) {
                                DirectionMode.DIRECTION_2_HORIZONTAL.ordinal -> R.id.keyattr_edit_direction_leftright
                                DirectionMode.DIRECTION_2_VERTICAL.ordinal -> R.id.keyattr_edit_direction_updown
                                DirectionMode.DIRECTION_4_ROTATE_0.ordinal -> R.id.keyattr_edit_direction_4
                                else -> R.id.keyattr_edit_direction_8
                            }
                        )
                        // As in type 1, the mode ordinal goes to the view (here a CusShakerView)
                        // and is not written into attr by this listener.
                        keyattr_edit_direction_rg.onCheckedChange { radioGroup, i ->
                            if (view is CusShakerView)
                            view.directionModeChange(
                                when (i) {
                                    R.id.keyattr_edit_direction_8 -> DirectionMode.DIRECTION_8
                                    R.id.keyattr_edit_direction_leftright -> DirectionMode.DIRECTION_2_HORIZONTAL
                                    R.id.keyattr_edit_direction_updown -> DirectionMode.DIRECTION_2_VERTICAL
                                    R.id.keyattr_edit_direction_4 -> DirectionMode.DIRECTION_4_ROTATE_0
                                    else -> DirectionMode.DIRECTION_8
                                }.ordinal
                            )
                        }
                    }
                }
                // Type 13 shows the composekey button, which closes with code 3, and a downType
                // choice taken from menuAttr.
                13 -> {
                    keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_2)
                    keyattr_edit_composekey.visibility = View.VISIBLE
                    keyattr_edit_composekey.onClick {
                        view.onAttrEditClose(3)
                        close()
                    }
                    view.entity?.menuAttr?.let { attr ->
                        keyattr_edit_composelayout.visibility = View.VISIBLE
                        keyattr_edit_compose_rg.check(
                            if (attr.downType == 1) R.id.keyattr_edit_compose_1 else R.id.keyattr_edit_compose_0
                        )
                        // downType is written only when the view is a CusComposeKeyView. Any id
                        // other than compose_1 stores 0.
                        keyattr_edit_compose_rg.onCheckedChange { radioGroup, i ->
                            if (view is CusComposeKeyView)
                            attr.downType =
                                if (i == R.id.keyattr_edit_compose_1) 1 else 0
                        }
                    }
                }
                // Type 10 shows only the composekey button, which closes with code 3.
                10->{
                    keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_2)
                    keyattr_edit_composekey.visibility = View.VISIBLE
                    keyattr_edit_composekey.onClick {
                        view.onAttrEditClose(3)
                        close()
                    }

                }
                20 -> {
                    keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_3)
                }
                else -> keyattr_edit_root.setBackgroundResource(R.mipmap.bg_keyattr_edit_1)
            }
            keyattr_edit_root.visibility = View.VISIBLE
        }
    }

    fun setCurLayoutMouseMode(isTouch: Boolean) {

    }

    /**
     * Detaches the panel from its parent. Any exception, such as the cast failing when parent is
     * already null, is swallowed, so a second call does nothing.
     */
    fun close() {
        try {
            (parent as ViewGroup).removeView(this)
        } catch (e: Exception) {
        }
    }

    override fun cancel(ev: MotionEvent?) {

    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Reports every down event as handled.
        return true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    /**
     * Moves the panel by the drag offset and clamps it so it stays fully inside this frame.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Without both events there is no offset to apply, but the scroll is still reported as
        // handled.
        if (e1 == null || e2 == null)
            return true
        // The offset is the move from the down event to the current event in the root's local
        // coordinates. It is added to the root's current translation.
        var x = keyattr_edit_root.translationX + (e2.x - e1.x)
        var y = keyattr_edit_root.translationY + (e2.y - e1.y)

        // Example: frame width 1280 with rootWidth 360 allows x from 0 to 920, so x = 1000 becomes
        // 920 and x = -5 becomes 0.
        keyattr_edit_root.translationX =
            if (x < 0) 0f else if (x > width - rootWidth) width - rootWidth else x

        // The vertical limit uses the root's measured height rather than a fixed dimension.
        keyattr_edit_root.translationY =
            if (y < 0) 0f else if (y > height - keyattr_edit_root.height) height - keyattr_edit_root.height.toFloat() else y

        return true
    }

    override fun onLongPressStart(e: MotionEvent?) {

    }

    override fun onLongPressPlus(e: MotionEvent?) {

    }

    override fun onLongPressUp(e: MotionEvent?) {

    }

    /**
     * Maps scale levels 0..6 to size labels, for example 4 gives "偏大". Any other level gives an
     * empty label.
     */
    internal fun getTextSizeLevel(scaleLevel: Int) =
        when (scaleLevel) {
            0 -> "最小"
            1 -> "小"
            2 -> "偏小"
            3 -> "中等"
            4 -> "偏大"
            5 -> "大"
            6 -> "最大"
            else -> ""
        }

}

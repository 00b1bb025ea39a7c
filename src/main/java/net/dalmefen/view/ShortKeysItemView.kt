/*
 * A FrameLayout that inflates item_shortkeys into itself and draws its own pressed look.
 * dispatchTouchEvent switches to a bordered background and green text on ACTION_DOWN. It restores
 * the normal colors on ACTION_UP or ACTION_CANCEL, then passes the event on, so clicks still reach
 * listeners. setData copies keyName and name from a ShortKeyEntity and is called by
 * ShortKeysAdapter during binding.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.item_shortkeys.view.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class ShortKeysItemView : FrameLayout {
    /**
     * Only the context-plus-attributes constructor exists, so the view is built from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Inflating with this as the root attaches the layout's children here, and the synthetic
        // properties such as shortkey_ll find them on this view.
        View.inflate(context, R.layout.item_shortkeys, this)
    }

    private val TAG = "ShortKeysItemView"
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtil.i(TAG, "dispatchTouchEvent:${ev?.action}")
        // Other actions, such as ACTION_MOVE, leave the colors as they are.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                shortkey_ll.backgroundResource = R.drawable.bg_182130_border_5af390
                shortkey_key.textColorResource = R.color.green_5af390
                shortkey_name.textColorResource = R.color.green_5af390
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                shortkey_ll.backgroundResource = R.color.black_2F3B4C
                shortkey_key.textColorResource = R.color.blue_c9e2fc
                shortkey_name.textColorResource = R.color.blue_c9e2fc
            }
        }
        // Returning the superclass result keeps normal touch and click delivery unchanged.
        return super.dispatchTouchEvent(ev)

    }

    fun setData(item: ShortKeyEntity) {
        shortkey_key.text = item.keyName
        shortkey_name.text = item.name
    }
}

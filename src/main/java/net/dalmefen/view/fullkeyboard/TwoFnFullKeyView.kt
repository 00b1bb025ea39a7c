/*
 * Key with two shift-dependent labels and an Fn alternative. initView fills the left, right and Fn
 * labels and makes keyCode and keyName_1 active. toggleFn switches between two states. In one,
 * only the Fn label shows, with keyCode_fn and keyName_fn active. In the other, the two-label
 * layout returns with keyCode and a name chosen by isShiftDown. shiftDown always swaps the two
 * labels, but it changes the active name only outside Fn and never changes the code. As a result,
 * the active name in two-label mode is always the one on the right.
 */
package net.dalmefen.view.fullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R

class TwoFnFullKeyView : FullKeyView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )


    /**
     * Starts false, which matches initView's two-label values. Each toggleFn call flips it.
     */
    private var isFnSelected = false

    override fun initView() {
        // Other key types are left untouched, just as shiftDown skips them.
        if (fullKeyEntity?.keyType == KEY_TYPE_TWOKEY_FN) {
            curKeyCode = fullKeyEntity?.keyCode;
            curKeyName = fullKeyEntity?.keyName_1;
            findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName;
            findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName_1;
            findViewById<TextView>(R.id.fullkey_fn).text = fullKeyEntity?.keyName_fn;
        }
    }

    // Switches between the Fn label/code and the two-label layout
    fun toggleFn() {
        // The flag is flipped before the branch, so the first call enters Fn mode.
        isFnSelected = !isFnSelected
        if (isFnSelected) {
            findViewById<TextView>(R.id.fullkey_fn).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.fullkey_twolayout).visibility = View.GONE
            curKeyCode = fullKeyEntity?.keyCode_fn
            curKeyName = fullKeyEntity?.keyName_fn
        } else {
            findViewById<TextView>(R.id.fullkey_fn).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.fullkey_twolayout).visibility = View.VISIBLE
            curKeyCode = fullKeyEntity?.keyCode
            // For example, with shift down the labels read keyName_1 on the left and keyName on
            // the right, and the right-hand keyName becomes active.
            curKeyName = if (isShiftDown) fullKeyEntity?.keyName else fullKeyEntity?.keyName_1
            // The labels are rewritten from isShiftDown using the same rule shiftDown applies.
            if (isShiftDown) {
                findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName_1;
                findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName;
            } else {
                findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName
                findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName_1
            }
        }
    }

    override fun shiftDown(shiftdown: Boolean) {
        // The base class handles shift first. This override then updates only this key's labels
        // and name.
        super.shiftDown(shiftdown)
        if (fullKeyEntity?.keyType == KEY_TYPE_TWOKEY_FN) {
            // In Fn mode the name stays keyName_fn, but the hidden labels below are still swapped,
            // so they are correct when Fn is turned off.
            if (!isFnSelected) curKeyName = if (shiftdown) fullKeyEntity?.keyName else fullKeyEntity?.keyName_1
            // Unshifted: left is keyName, right is keyName_1, active is keyName_1. Shifted: the
            // labels swap and, outside Fn, the active name becomes keyName.
            if (shiftdown) {
                findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName_1;
                findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName;
            } else {
                findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName
                findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName_1
            }
        }
    }

    /**
     * This layout must provide the fullkey_keyleft, fullkey_keyright, fullkey_fn and
     * fullkey_twolayout ids.
     */
    override fun getFullKeyLayoutId(): Int {
        return R.layout.view_fullkey_two_fn
    }


}

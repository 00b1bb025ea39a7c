/*
 * Key with two shift-dependent labels and no Fn state. initView shows keyName on the left and
 * keyName_1 on the right, with keyCode and keyName_1 active. shiftDown swaps the labels and the
 * active name but keeps the code, so the active name is always the right-hand label.
 */
package net.dalmefen.view.fullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import net.dalmefen.R

class TwoFullKeyView : FullKeyView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )


    override fun initView() {
        // Other key types, or a null entity, leave the key state and labels unchanged.
        if (fullKeyEntity?.keyType == KEY_TYPE_TWOKEY) {
            curKeyCode = fullKeyEntity?.keyCode;
            curKeyName = fullKeyEntity?.keyName_1;
            findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName;
            findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName_1;
        }
    }

    // Shift swaps the two labels and the active key name
    override fun shiftDown(shiftdown: Boolean) {
        // super.shiftDown is not called, so any base-class shift handling is skipped for this key.
        if (fullKeyEntity?.keyType == KEY_TYPE_TWOKEY) {
            // Shifted gives keyName, shown on the right after the swap. Unshifted gives keyName_1,
            // also on the right.
            curKeyName = if (shiftdown) fullKeyEntity?.keyName else fullKeyEntity?.keyName_1
            if (shiftdown) {
                findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName_1;
                findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName;
            } else {
                findViewById<TextView>(R.id.fullkey_keyleft).text = fullKeyEntity?.keyName;
                findViewById<TextView>(R.id.fullkey_keyright).text = fullKeyEntity?.keyName_1;
            }
        }
    }

    /**
     * This layout must provide the fullkey_keyleft and fullkey_keyright ids used above.
     */
    override fun getFullKeyLayoutId(): Int {
        return R.layout.view_fullkey_two
    }


}

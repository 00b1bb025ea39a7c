/*
 * Single-label key. When the entity's type is KEY_TYPE_SHORTKEY, initView copies the entity's code
 * and name into the current key state and shows the name in the short layout. A popup is allowed
 * for every key code except -6.
 */
package net.dalmefen.view.fullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import net.dalmefen.R

class ShortFullKeyView : FullKeyView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )


    override fun initView() {
        // For any other type, or a null entity, nothing is set, so curKeyCode, curKeyName and the
        // label keep their previous values.
        if (fullKeyEntity?.keyType == KEY_TYPE_SHORTKEY) {
            curKeyCode = fullKeyEntity?.keyCode;
            curKeyName = fullKeyEntity?.keyName;
            findViewById<TextView>(R.id.fullkey_short).text = curKeyName;
        }
    }


    override fun getFullKeyLayoutId(): Int {
        return R.layout.view_fullkey_short
    }

    override fun getNormalBg(): Int {
        return R.drawable.bg_cor2_trans50;
    }

    override fun canShowPopWindow(): Boolean {
        // This is also true when the entity is null, since null != -6.
        return if (fullKeyEntity?.keyCode != -6) true else false;
    }


}

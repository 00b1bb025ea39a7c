/*
 * Image key: it inflates an image layout with its own normal background and shows the entity's
 * keyImg instead of text.
 */
package net.dalmefen.view.fullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import net.dalmefen.R

class ImageFullKeyView : FullKeyView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun initView() {
        super.initView()
        // The base class sets the code only for default keys, so without this line the image key
        // would report no presses.
        curKeyCode = fullKeyEntity?.keyCode
        getImgRes()?.let {
            findViewById<ImageView>(R.id.fullkey_img).setImageResource(it)
        }
    }

    override fun getFullKeyLayoutId(): Int {
        return R.layout.view_fullkey_img
    }

    override fun getNormalBg(): Int {
        return R.drawable.bg_cor2_trans50
    }
}

/*
 * Shows a key as an image that switches between two drawables: keyImg_1 while open and keyImg
 * while closed. initView sets the key code and the open image. open() changes the image only when
 * the requested state differs from isOpen, so repeated calls with the same value do nothing. The
 * key uses the image layout and a translucent background, and it never allows a popup window.
 */
package net.dalmefen.view.fullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import net.dalmefen.R

class ImageTwoFullKeyView : FullKeyView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )


    /**
     * Starts true because initView shows keyImg_1, the open image, so calling open(true) right
     * after init changes nothing.
     */
    private var isOpen = true

    override fun initView() {
        // Unlike the other key views here, this one calls super.initView() first and does not
        // check keyType before reading the entity.
        super.initView()
        curKeyCode = fullKeyEntity?.keyCode
        // If the entity or keyImg_1 is null, the layout's own image stays in place.
        fullKeyEntity?.keyImg_1?.let {
            findViewById<ImageView>(R.id.fullkey_img)
                .setImageResource(it)
        }
    }


    // Open state shows keyImg_1, closed state shows keyImg
    fun open(open: Boolean) {
        if (open) {
            if (!isOpen) {
                isOpen = true
                fullKeyEntity?.keyImg_1?.let {
                    findViewById<ImageView>(R.id.fullkey_img)
                        .setImageResource(it)
                }
            }
        } else {
            // If keyImg is null, the flag still becomes false even though the image does not
            // change.
            if (isOpen) {
                isOpen = false
                fullKeyEntity?.keyImg?.let {
                    findViewById<ImageView>(R.id.fullkey_img)
                        .setImageResource(it)
                }
            }
        }
    }


    override fun getFullKeyLayoutId(): Int {
        return R.layout.view_fullkey_img
    }

    override fun getNormalBg(): Int {
        return R.drawable.bg_cor2_trans50;
    }

    /**
     * No popup is offered for image keys.
     */
    override fun canShowPopWindow(): Boolean {
        return false;
    }
}

/*
 * Takes a drawable that may be null and sets it as the tab item's default image.
 */
package net.dalmefen.activity.main

import android.graphics.drawable.Drawable

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class DefaultDrawableCallback(private val item: BaseTabItem) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        // A null drawable leaves the item unchanged.
        drawable?.let {
            item.setDefaultDrawable(it)
        }
    }
}

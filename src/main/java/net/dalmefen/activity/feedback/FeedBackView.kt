/*
 * Callbacks the presenter uses to update the screen; both default to no-ops.
 */
package net.dalmefen.activity.feedback

import net.dalmefen.base.BaseView

interface FeedBackView : BaseView {
    fun showInteracts(list: MutableList<FeedBackInteractEntity>) {}
    fun addInteract(msg : String) {}
}

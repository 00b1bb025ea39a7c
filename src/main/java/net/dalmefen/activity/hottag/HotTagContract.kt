/*
 * Pairs the hot-tag interfaces: the presenter's moreTopic fetches a page for a position, and the
 * view receives it through showTag.
 */
package net.dalmefen.activity.hottag

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class HotTagContract {
    interface HotTagPresenter : BasePresenter<HotTagView> {
        fun moreTopic(position: String, page: Int)
    }

    interface HotTagView : BaseView {
         fun showTag(tagData: TagData?, page: Int, hasNext:Boolean)
    }
}

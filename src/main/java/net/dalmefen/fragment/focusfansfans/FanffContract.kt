/*
 * Declares the contract between a fan-list screen and its presenter. The presenter fetches pages
 * of user entries and changes attention, then calls back into the view with page counts, list data
 * and per-row status.
 */
package net.dalmefen.fragment.focusfansfans

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.focusfansfocus.UserAttentionsBean

interface FanffContract {
    interface FanffView : BaseView {
        fun setTotalPage(page: Int)
        fun refreshNews(listUserAttentionsBean: MutableList<UserAttentionsBean>)
        fun addNews(listUserAttentionsBean: MutableList<UserAttentionsBean>)
        fun updatefocus(attentionStatus: String, position: Int)
    }

    interface FanffPresenter : BasePresenter<FanffView> {
        fun getUserFans(type: String, token: String, authorid: String, page: String, pageSize: String, mState: Int)
        fun updateAuthorAttention(type: String, token: String, authorId: String, mutualAttention: String, position: Int, fromtype: String)
    }
}

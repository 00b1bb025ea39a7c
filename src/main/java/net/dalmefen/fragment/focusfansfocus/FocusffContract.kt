/*
 * Declares the view and presenter sides of the follow and fans list screen. Presenter methods
 * start requests and answer through the view: page totals go to setTotalPage or
 * setUserAttentionTotalPage, a first page replaces a list through a refresh method, and later
 * pages append through an add method. A follow toggle comes back through updatefocus with the row
 * position it was started for.
 */
package net.dalmefen.fragment.focusfansfocus

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface FocusffContract {

    interface FocusffView : BaseView {

        fun showView(show: Boolean)

        fun refreshNews(listUserAttentionsBean: List<UserAttentionsBean>)

        fun addNews(listUserAttentionsBean: List<UserAttentionsBean>)

        fun refreshUserAttention(listUserAttentionsBean: List<UserAttentionsBean>)

        fun addUserAttention(listUserAttentionsBean: List<UserAttentionsBean>)

        fun setTotalPage(page: Int)

        fun setUserAttentionTotalPage(page: Int)

        fun updatefocus(attentionStatus: String,position: Int)

    }

    interface FocusffPresenter : BasePresenter<FocusffView> {
        fun getUserAttention(type:String,token:String,authorid:String,word:String, page:String,pageSize:String,mState : Int)

        fun getFensAttention(type:String,token:String,authorid:String, page:String,pageSize:String,mState : Int)

        fun updateAuthorAttention(type:String,token:String,authorId:String, mutualAttention:String,position: Int)

    }

}

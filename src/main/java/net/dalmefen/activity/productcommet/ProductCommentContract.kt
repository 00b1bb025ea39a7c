/*
 * Defines the view and presenter sides of the product comment screen. The presenter loads a page
 * of comments for a goods id with type, attachment and order filters, loads the filter header
 * data, and marks a comment useful. The view receives each result through a matching callback.
 */
package net.dalmefen.activity.productcommet

import net.dalmefen.activity.productcommentdetail.LikeAuBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 * commentPrize and updateLikeStatus both carry a list position, which ties a like result to one
 * row.
 */
interface ProductCommentContract {


    /**
     * 连接view
     */
    interface ProductCommentView : BaseView {
        /**
         * 评论
         */
        fun FirstComment(result: ProductCommentBean?)

        /**
         * 一级评论顶部数据
         */
        fun FirstselectComment(firstCommentSelectList: MutableList<FirstCommentSelectBean>?)

        /**
         * 是否有用后刷新
         */
        fun updateLikeStatus(position:Int,result: LikeAuBean)
    }


    /**
     * 连接Model和View
     */
    interface ProductCommentPresenter : BasePresenter<ProductCommentView> {
        /**
         * 获取全部评论
         */
        fun listFirstComment(page: Int, goodsId: String, commentType: String, attachment: String, order: String)

        /**
         * 获取一级评论顶部数据
         */
        fun listFirstCommentSelect(goodsId: String)
        /**
         * 是否有用
         */
        fun commentPrize(commentId: String, type: String,position:Int)
    }
}

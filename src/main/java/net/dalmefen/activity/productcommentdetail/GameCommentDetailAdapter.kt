/*
 * Binds each top-level comment row: author details, badges, relative time, province, text, like
 * state, and a nested GameReplyCommentDetailView holding its replies. Every bind passes the nested
 * view the fragment manager, the listener and the row position, and wires its "more" button. All
 * rows share one paging cursor, firstMaxId. A per-comment map saves and restores that cursor as
 * taps move between rows, before addnew asks for more replies.
 */
package net.dalmefen.activity.productcommentdetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class GameCommentDetailAdapter : BaseQuickAdapter<CommentReplyBean, BaseViewHolder> {

    /**
     * Receives addnew calls from the "more" button and is also passed down to each nested reply
     * view.
     */
    var gamecommentListener: GamecommentDetailListener
    /**
     * Cursor of the row that last asked for more; each row's own cursor is kept and restored when
     * that row asks again.
     */
    var firstMaxId: String? = ""
    /**
     * Saved cursor per comment id; a row's cursor is parked here when another row takes over
     * firstMaxId.
     */
    private val maxIdByComment = mutableMapOf<Any?, String?>()
    /**
     * Id of the comment whose cursor firstMaxId currently holds; null until the first "more" tap.
     */
    private var maxIdOwner: Any? = null
    var superFragmentManager: FragmentManager? = null

    constructor(
            datas: List<CommentReplyBean>,
            gamecommentListener: GamecommentDetailListener,
            superFragmentManager: FragmentManager? = null
    ) : super(R.layout.item_gamecommentdetail, datas!!) {
        this.gamecommentListener = gamecommentListener
        this.superFragmentManager = superFragmentManager
    }

    override fun convert(helper: BaseViewHolder?, item: CommentReplyBean?) {
        helper?.run {
            getView<GameReplyCommentDetailView>(R.id.grcv_itemgd_reply)?.run {
                //回复的评论处理
                setFragmentManager(superFragmentManager)
                //回覆的評論點擊监听处理
                setFragmentListener(gamecommentListener)
                setPosition(helper.adapterPosition)
                // 查看更多
                findViewById<View>(R.id.rl_grcd_more).onClick {
                    item?.childListComment?.let {
                        // When another row is tapped, the old owner's cursor is parked and this
                        // row's saved one is resumed; a row never seen before starts from its last
                        // reply whose isinsert is not 1.
                        if (maxIdOwner != item?.id) {
                            maxIdByComment[maxIdOwner] = firstMaxId
                            maxIdOwner = item?.id
                            firstMaxId = if (maxIdByComment.containsKey(item?.id)) maxIdByComment[item?.id]
                            else it.asReversed().firstOrNull { reply -> reply.isinsert != 1 }?.id
                        }
                        // With isfirst 0 any saved cursor is discarded and recomputed. Example:
                        // replies a, b, c where c has isinsert 1 give cursor b.
                        if (item?.isfirst == 0) {
                            // 从末尾找第一条非插入的回复
                            firstMaxId = it.asReversed().firstOrNull { reply -> reply.isinsert != 1 }?.id
                        }
                        gamecommentListener.addnew(helper.adapterPosition, item?.id, firstMaxId)
                    }
                }
                //显示评论
                item?.childListComment?.let {
                    this.setItemata(it)
                }
                // childListCommentLength must be a decimal string when present; null counts as 0.
                val total = item?.childListCommentLength?.run {
                    Integer.parseInt(this)
                } ?: run { 0 }
                val childListCommentSize = item?.childListComment?.size ?: 0
                // Shown only while the total exceeds the loaded count: total 5 with 3 loaded shows
                // it, 3 with 3 hides it.
                this.findViewById<RelativeLayout>(R.id.rl_grcd_more).visibility =
                        if (total > childListCommentSize)
                            View.VISIBLE
                        else View.GONE
                this.visibility =
                        if (item?.childListComment?.size == 0) View.GONE
                        else View.VISIBLE
                // With isfirst 0 the label shows the full count, e.g. "全部5条回复"; otherwise it uses
                // the generic look-more string.
                if (item?.isfirst == 0) {
                    this.findViewById<TextView>(R.id.tv_grcd_lookmore).text =
                            "全部${
                                item?.childListCommentLength?.let {
                                    Integer.parseInt(it)
                                } ?: 0
                            }条回复"
                } else {
                    this.findViewById<TextView>(R.id.tv_grcd_lookmore).text =
                            this.context?.getString(R.string.lookmore)
                }
            }
        }

        // 昵称
        helper?.getView<TextView>(R.id.tv_itemgd_name)?.setText(item?.member?.nickname)
        //头像
        helper?.getView<ImageView>(R.id.iv_itemgd_head)
            ?.showImage(mContext, item?.member?.headportrait, R.mipmap.ic_default_head)
        // 作者标志
        helper?.getView<ImageView>(R.id.tv_itemgd_author)
            ?.visibility = if (item?.author == "1") View.VISIBLE else View.GONE
        //作者点赞标志
        helper?.getView<TextView>(R.id.tv_itemgd_like)
            ?.visibility = if (item?.authorPrize == "1") View.VISIBLE else View.GONE
        //时间
        helper?.getView<TextView>(R.id.tv_itemgd_time)?.text = formatTimeAgo(item?.createtime ?: "刚刚")
        //位置
        val provinceEmpty = item?.member?.province?.isBlank()
        // Shown only for a non-blank province; a null member or province makes this null and hides
        // it.
        helper?.getView<TextView>(R.id.tv_itemgd_localtion)?.visibility =
            if (provinceEmpty == false) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_itemgd_localtion)
            ?.setText("·" + item?.member?.province)
        // 内容
        helper?.getView<TextView>(R.id.tv_itemgd_content)?.text = item?.content
        //当前用户是否点赞 1是
        if (item?.thisUserPrize == "1") {
            // Liked by the current user gives the red icon and count colour; any other value, null
            // included, gives the grey pair.
            helper?.getView<ImageView>(R.id.iv_itemgd_like)?.background =
                AppCompatResources.getDrawable(mContext, R.mipmap.commentlikered)
            helper?.getView<TextView>(R.id.tv_itemgd_likenum)?.setTextColor(mContext.resources.getColor(R.color.red_ff3c44))
        } else {
            helper?.getView<ImageView>(R.id.iv_itemgd_like)?.background =
                AppCompatResources.getDrawable(mContext, R.mipmap.commentlike_nor)
            helper?.getView<TextView>(R.id.tv_itemgd_likenum)?.setTextColor(mContext.resources.getColor(R.color.color_666666))
        }
        //点赞个数
        helper?.getView<TextView>(R.id.tv_itemgd_likenum)?.text = item?.favournum.toString()
        //点击与长按事件
        helper?.addOnClickListener(R.id.ll_itemgd_like)
        // These child views report taps through BaseQuickAdapter's item-child click listener, and
        // the root also reports long presses.
        helper?.addOnClickListener(R.id.rl_itemgd_root)
        helper?.addOnClickListener(R.id.iv_itemgd_head)
        helper?.addOnLongClickListener(R.id.rl_itemgd_root)
    }
}

/*
 * Binds reply records to rows of item_gamereply_reply, rendering each as rich text whose spans
 * carry click handlers. An author tap opens the user center or shows a toast, a content tap opens
 * a reply dialog or requests login, and a long press opens an operation dialog. The host sets a
 * fragment manager, a listener and a position through the three setters; a sent reply is passed to
 * the listener with that one stored position.
 */
package net.dalmefen.activity.productcommentdetail

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.OperationGCFragmentDialog

class CommentDetailReplyAdapter(datas: MutableList<CommentReplyBean>) : BaseQuickAdapter<CommentReplyBean, BaseViewHolder>(datas) {

    /**
     * Used with !! on long press, so it must be set non-null before any row is long-pressed.
     */
    var superFragmentManager: FragmentManager? = null
    val holderList = mutableListOf<BaseViewHolder>()
    /**
     * One value shared by every row; content replies report this, not the tapped row's own
     * position.
     */
    var adapterPosition: Int? = 0
    var mgamecommentListener: GamecommentDetailListener? = null

    /**
     * Ignores layoutResId so every row inflates the same layout.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val item = mLayoutInflater.inflate(R.layout.item_gamereply_reply, parent, false)
        return item
    }

    override fun convert(helper: BaseViewHolder?, item: CommentReplyBean?) {
        val author = item?.member?.nickname ?: ""
        val toAuthor = item?.toMember?.nickname ?: ""
        val tag = item?.content ?: ""
        // A null or empty province gives the time alone; otherwise the time and province are joined by
        // "·". A null createtime passes "刚刚" to formatTimeAgo.
        val setTime = if (item?.member?.province.isNullOrEmpty()) {
            "${(item?.createtime ?: "刚刚").formatTimeAgo()}"
        } else {
            "${(item?.createtime ?: "刚刚").formatTimeAgo()}·${item?.member?.province}"
        }
        val toAuthorId = item?.author


        val textView = helper?.getView<TextView>(R.id.tv_itemgrc_reply)
        // Needed for the clickable spans that RichTextHelper builds to receive taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()
        val helper1 = RichTextHelper(mContext)
        helper?.getView<TextView>(R.id.tv_itemgrc_reply)?.let { tv ->
            helper1.setOnAuthorClick {
                // True only when loginOut equals 0; a null loginOut gives false and the toast.
                val isLogoutMember = item?.member?.loginOut?.let { isLogout ->
                    isLogout == 0
                } ?: false
                if (isLogoutMember) {
                    (mContext).startUserCenter(item?.member?.companyid ?: "")
                } else {
                    CusToast.show(mContext, "用户已注销")
                }
            }
                    .setOnContentClick { name, id ->
                        if (LoginManager.token.isNotBlank())
                            // Opened only with a non-blank token; name and id come from the tapped
                            // span.
                            SendProductCommentDialog(mContext, name, "", "2", id).withCallBack(object : GameReplyDetailInterface {
                                override fun showReply(result: CommentReplyBean?) {
                                    // A null result is dropped; otherwise it goes to the listener
                                    // with the stored adapterPosition.
                                    result?.let {
                                        mgamecommentListener?.addtoreply(adapterPosition, it)
                                    }
                                }
                            }).show()
                        else {
                            EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
                        }
                    }
                    .setOnLongPress {
                        OperationGCFragmentDialog().widthData(item?.id ?: "", item?.member?.headportrait ?: "", tag, "2",0, "").show(superFragmentManager!!,"")
                    }
                    .applyTo(tv, author, toAuthor, tag, setTime, toAuthorId, item?.member?.headportrait
                            ?: "", item?.id ?: "", item?.toMemberStatus)
        }


    }

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.superFragmentManager = fragmentManager
    }

    fun setFragmentListener(gamecommentListener: GamecommentDetailListener?) {
        this.mgamecommentListener = gamecommentListener
    }

    /**
     * The value is kept for all rows until set again.
     */
    fun setPosition(postion: Int?) {
        this.adapterPosition = postion
    }
}

/*
 * Shows the replies under one comment, and builds each row as a single rich-text TextView through
 * RichTextHelper. A click on the author opens that user's center. A click on the content opens a
 * reply dialog, but only when the user is logged in, and sends the new reply to the listener. A
 * long press opens an operation dialog. The host sets the fragment manager, listener, parent
 * position, reply type and style fields, and these are read when a row is bound or clicked, so
 * setFragmentManager must run before any long press.
 */
package net.dalmefen.view.cusgamecomment

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GMemberEntity
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.gamecomment.GameReplyInterface
import net.dalmefen.activity.gamecomment.GamecommentListener
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.OperationGCFragmentDialog
import net.dalmefen.view.SendCommentDialog

class GameReplyAdapter(datas: MutableList<GameCommentBean>) :
    BaseQuickAdapter<GameCommentBean, BaseViewHolder>(datas) {

    val holderList: MutableList<BaseViewHolder> = ArrayList()
    var superFragmentManager: FragmentManager? = null
    var mgamecommentListener: GamecommentListener? = null

    /**
     * Position of the parent comment, passed unchanged to the listener with each new reply, so the
     * listener knows which comment it belongs to.
     */
    var adapterPosition: Int? = 0

    /**
     * 0 posts replies to the game endpoint; any other value posts to the steamNews endpoint.
     */
    var replyType = 0

    var isDarkStyle = false

    var styleColor: String = "#41d058"



    /**
     * layoutResId is ignored, so every row inflates item_gamereply_reply.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {

        val view: View = mLayoutInflater.inflate(R.layout.item_gamereply_reply, parent, false)

        return view
    }


    override fun convert(helper: BaseViewHolder?, item: GameCommentBean?) {
        val name = item?.member?.nickname ?: "";
        val reply = item?.memberTarget?.nickname ?: ""
        val content = item?.content ?: ""
        var thetime: String = ""
        // The time text is the relative time, or "刚刚" when createtime is blank or missing. When
        // province is not the empty string, "·" and the province follow it.
        if (item?.province != "") {
            thetime = StringBuilder().append(item?.createtime?.let {
                if (!it.isBlank()) formatTimeAgo(it) else "刚刚" } ?: "刚刚")
                .append("·").append(item?.province).toString()
        } else {
            thetime = item?.createtime?.let { if (!it.isBlank()) formatTimeAgo(it) else "刚刚" } ?: "刚刚"
        }
        val tvReplycontent: TextView? = helper?.getView<TextView>(R.id.tv_itemgrc_reply)
        // Without LinkMovementMethod, the clickable spans that RichTextHelper adds would not get
        // touches.
        tvReplycontent?.movementMethod = LinkMovementMethod.getInstance()
        val richTextHelper = RichTextHelper(mContext)
        // If there is no holder, nothing is bound.
        val tvReply: TextView = helper?.getView<TextView>(R.id.tv_itemgrc_reply) ?: return
        richTextHelper
            .setOnAuthorClick {
                // The user center opens only when loginOut is 0; any other value, or null, shows
                // the deregistered-user toast.
                if (item?.member?.loginOut == 0) {
                    startUserCenter(mContext, item?.member?.companyid ?: "")
                }else{
                    CusToast.show(mContext, "用户已注销")
                }
            }
            .setOnContentClick { gameComment, targetId, master, headportrait ->

                if (LoginManager.getToken().isBlank()) {
                    //发送广播
                    EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
                    // A user with no token gets only the show-login event and no dialog.
                    return@setOnContentClick
                }

                // For example, replyType 1 posts to "steamNews/releaseEvaluateReply.json".
                var url = if (replyType == 0) "game/releaseEvaluateReply.json" else "steamNews/releaseEvaluateReply.json";
                SendCommentDialog(mContext, gameComment, headportrait, "2", targetId, url, isDarkStyle, styleColor)
                    .withCallBack(object : GameReplyInterface {
                        override fun showReply(result: GameCommentBean?) {
                            // The posted reply is marked as a reply to a reply, and its target
                            // member is built from the clicked reply's master and headportrait.
                            result?.replyTarget = "0"
                            result?.memberTarget = GMemberEntity(null, master, headportrait)
                            // Only non-null results go to the listener, tagged with
                            // adapterPosition.
                            if (result != null) {
                                //添加到主评论
                                mgamecommentListener?.addtoreply(adapterPosition,result)
                            }

                        }
                    }).show()
            }
            .setOnLongPress {
                val msdialog: OperationGCFragmentDialog = OperationGCFragmentDialog()
                    .widthData(item?.id ?: "",
                        item?.member?.headportrait ?: "",
                        content, "2", 0,"")
                // superFragmentManager is force-unwrapped, so this throws if setFragmentManager
                // was never called or was given null.
                msdialog.show(superFragmentManager!!, "")
            }
            .applyTo(tvReply,
                name,
                reply,
                content,
                thetime,
                "0",
                item?.member?.headportrait ?: "",
                item?.id ?: "",
                item?.replyTarget,
                isDarkStyle,
                styleColor)


    }


    fun setFragmentManager(superFragmentManager: FragmentManager?) {
        this.superFragmentManager = superFragmentManager
    }

    fun setFragmentListener(listener: GamecommentListener?) {
        mgamecommentListener = listener
    }

    fun setPosition(position:Int?){
        adapterPosition = position
    }

}

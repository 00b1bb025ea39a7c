/*
 * Binds each GameCommentBean into an item_gamecomment row. The row shows the author, avatar,
 * level, relative time, province, text, images and like state, plus a nested GameReplyCommentView
 * that lists second-level replies. The constructor's fragment manager, listener, replyType,
 * isDarkStyle and styleColor are handed to that reply view. isDarkStyle also picks light or dark
 * colours for the row's texts. Like, root and avatar taps, and long presses on the root, go to the
 * adapter's child click listeners, so the owner tells them apart by view id.
 */
package net.dalmefen.activity.gamecomment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewsEvalImgView
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.view.UserLevelView
import net.dalmefen.view.cusgamecomment.GameReplyCommentView

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

/**
 * datas becomes the base adapter's backing list. The var properties are read on every convert
 * call, so changing them only affects rows bound afterwards.
 */
class GameCommentAdapter(datas:List<GameCommentBean>, var gamecommentListener: GamecommentListener, var superFragmentManager: FragmentManager?=null,var replyType:Int = 0,var isDarkStyle: Boolean = false ,var styleColor:String="41d058" ) :
    BaseQuickAdapter<GameCommentBean, BaseViewHolder>(R.layout.item_gamecomment,datas){
    override fun convert(helper: BaseViewHolder?, item: GameCommentBean?) {
       helper?.getView<GameReplyCommentView>(R.id.grcv_itemg_reply)?.let {
           it.setFragmentManager(superFragmentManager)
           it.setFragmentListener(gamecommentListener)
           // The position is captured at bind time, while the click lambda below reads
           // adapterPosition again when tapped, so it reports the row's current position.
           it.setPosition(helper.adapterPosition)
           it.setCommentType(replyType,isDarkStyle,styleColor)
           // Tapping the "more" area asks the listener for further replies to this comment,
           // passing the row position and the comment id.
           it.findViewById<RelativeLayout>(R.id.rl_grc_more).onClick {  gamecommentListener.addnew(helper.adapterPosition,item?.id,"") }
          // The reply view only gets new data when secReplys is non-null; with null it keeps
          // whatever it was last given.
          item?.secReplys?.let { data ->
              it.setItemata(data as MutableList<GameCommentBean>)
          }
           // A missing replyNum counts as 0. For example, replyNum 5 with 2 loaded replies shows
           // the "more" area, while 2 with 2 hides it.
           val replyCount = item?.replyNum?.toInt()?:0
           val datacount = item?.secReplys?.size?:0
           if (replyCount > datacount){
               it.findViewById<RelativeLayout>(R.id.rl_grc_more).visibility = View.VISIBLE
           }else{
               it.findViewById<RelativeLayout>(R.id.rl_grc_more).visibility = View.GONE
           }
           // isshow is true only for an empty list. With null secReplys the comparison is false,
           // so the reply view stays visible.
           var isshow=(item?.secReplys?.size==0)
           if(!isshow){
               it.visibility= View.VISIBLE
           }else{
               it.visibility= View.GONE
           }
           helper.getView<TextView>(R.id.tv_grc_lookmore)?.let { textView->
               if(isDarkStyle){
                 textView.textColorResource= R.color.gray_8c9196
               }else{
                   textView.textColorResource= R.color.gray_8888
               }

           }
           helper.getView<View>(R.id.tv_grc_lookmore_line)?.let { view->
               if(isDarkStyle){
                 view.backgroundColorResource= R.color.gray_c8cfda_12
               }else{
                   view.backgroundColorResource= R.color.grey_eeeeee
               }

           }
           // An isfirst of 0 shows the total reply count, for example replyNum 7 gives a label
           // naming 7 replies. Any other value, including a null item, uses the lookmore string
           // resource.
           if (item?.isfirst == 0){
              it.findViewById<TextView>(R.id.tv_grc_lookmore).text = "全部${item?.replyNum?.toInt()?:0}条回复"
           }else{
               it.findViewById<TextView>(R.id.tv_grc_lookmore).text = it.context?.getString(R.string.lookmore)
           }
       }
        // The image strip is shown only when img has non-blank content.
        helper?.getView<NewsEvalImgView>(R.id.tv_itemg_imglistview)?.let {
            if(!item?.img.isNullOrBlank()){
                it.visibility= View.VISIBLE
                it.setItemata(item?.img)
            }else{
                it.visibility= View.GONE
            }
        }
        helper?.getView<TextView>(R.id.tv_itemg_name)?.text=(item?.member?.nickname)
        helper?.getView<TextView>(R.id.tv_itemg_name)?.let { textView->
            if(isDarkStyle){
                textView.textColorResource= R.color.white
            }else{
                textView.textColorResource= R.color.black_333333
            }

        }
        helper?.getView<ImageView>(R.id.iv_itemg_head)?.let {
            showImage(it,mContext,item?.member?.headportrait,R.mipmap.ic_default_head)
        }
        helper?.getView<UserLevelView>(R.id.tv_itemg_levelview)?.let {
            val level = item?.member?.levelTMZ
            it.setLevel(level)
        }
        // A null or blank createtime falls back to the fixed "just now" label. Otherwise
        // formatTimeAgo turns it into relative text.
        helper?.getView<TextView>(R.id.tv_itemg_time)?.text=(
                item?.createtime.takeIf { !it.isNullOrBlank() }?.formatTimeAgo()?:"刚刚"
                )
        helper?.getView<TextView>(R.id.tv_itemg_time)?.let { textView->
            if(isDarkStyle){
                textView.textColorResource= R.color.white
            }else{
                textView.textColorResource= R.color.black_333333
            }

        }
        // Only visibility depends on province, and the text below is assigned either way.
        if(!item?.province.isNullOrBlank()){
            helper?.getView<TextView>(R.id.tv_itemg_localtion)?.visibility= View.VISIBLE
        }else{
            helper?.getView<TextView>(R.id.tv_itemg_localtion)?.visibility= View.GONE
        }
        helper?.getView<TextView>(R.id.tv_itemg_localtion)?.let { textView->
            if(isDarkStyle){
                textView.textColorResource= R.color.white
            }else{
                textView.textColorResource= R.color.black_333333
            }

        }
        helper?.getView<TextView>(R.id.tv_itemg_localtion)?.text=("·${item?.province}")
        helper?.getView<TextView>(R.id.tv_itemg_content)?.text=(item?.content)
        helper?.getView<TextView>(R.id.tv_itemg_content)?.let { textView->
            if(!isDarkStyle){
                textView.textColorResource= R.color.black_333333
            }else{
                textView.textColorResource= R.color.white
            }

        }
        // Only the exact string "1" counts as liked. Any other value, null included, gets the
        // unliked icon and gray count.
        if (item?.likeSelf=="1"){
            helper?.getView<ImageView>(R.id.iv_itemg_like)
                ?.background=(AppCompatResources.getDrawable(mContext, R.mipmap.commentlike))
            helper?.getView<TextView>(R.id.tv_itemg_likenum)
                ?.textColor = mContext.resources.getColor(R.color.color_41D058)
        }else{
            helper?.getView<ImageView>(R.id.iv_itemg_like)
                ?.background=(AppCompatResources.getDrawable(mContext, R.mipmap.commentlike_nor))
            helper?.getView<TextView>(R.id.tv_itemg_likenum)
                ?.textColor = mContext.resources.getColor(R.color.color_666666)
        }
        helper?.getView<TextView>(R.id.tv_itemg_likenum)?.text=(item?.likenum.toString())
        // Registering these ids routes their taps to the adapter's item child click listener
        // rather than handling them here.
        helper?.addOnClickListener(R.id.ll_itemg_like)
        helper?.addOnClickListener(R.id.rl_itemg_root)
        helper?.addOnClickListener(R.id.iv_itemg_head)
        // The root view gets both a click and a long-click registration, so the owner must handle
        // each callback separately.
        helper?.addOnLongClickListener(R.id.rl_itemg_root)
    }
}

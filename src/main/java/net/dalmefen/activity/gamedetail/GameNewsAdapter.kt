/*
 * Binds game news entries to two list row layouts. Item type 0 uses the first layout and every
 * other type uses the second; the second also shows a short description. The showGame flag
 * chooses, for each bind, whether a row shows the game's picture and name next to one time field
 * or only a different time field. Like and reply counts, like styling and the click targets are
 * set again on every bind.
 */
package net.dalmefen.activity.gamedetail

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.RoundImageView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * showGame is a mutable property read inside convert, so changing it only affects rows bound
 * afterwards unless the list is refreshed.
 */
class GameNewsAdapter(datas: List<GameNewsEntity>, var showGame: Boolean =false) : BaseMultiItemQuickAdapter<GameNewsEntity, BaseViewHolder>(datas) {

    init {
        // The library inflates the layout registered for each entity's itemType; only types 0 and
        // 1 are registered here.
        addItemType(0, R.layout.item_game_news_type_0)
        addItemType(1, R.layout.item_game_news_type_1)
    }


    /**
     * A null item skips all binding; a null helper turns each call into a no-op.
     */
    override fun convert(helper: BaseViewHolder?, item: GameNewsEntity?) {
        item?.let {
            when(item.itemType){
                0->{
                    // headrestype 1 selects headres, and any other value selects headvidimg; a
                    // null URL is passed on as an empty string along with the default news
                    // placeholder.
                    helper?.getView<RoundImageView>(R.id.gamenewstype0img)?.showImageCorner(mContext,if (it.headrestype==1) it.headres?:"" else it.headvidimg?:"",4f,R.mipmap.img_default_news)

                    if (showGame){
                        // With showGame, the game row and the timell1 row get true and the timell
                        // row gets false; the else branch inverts all three flags, so each bind
                        // shows exactly one time field.
                        helper?.setGone(R.id.gamenewstype0gamell,true)
                        helper?.setGone(R.id.gamenewstype0timell1,true)
                        helper?.setGone(R.id.gamenewstype0timell,false)
                        helper?.getView<RoundImageView>(R.id.gamenewstype0gameimg)?.showImageCorner(mContext,it.steamPicUrl?:"",43f,R.mipmap.game_default)
                        helper?.setText(R.id.gamenewstype0gamename,it.steamName)
                        // Only the literal "CST" is removed and nothing is trimmed, so "10:00 CST"
                        // shows as "10:00 ".
                        helper?.setText(R.id.gamenewstype0time1,it.reltime?.replace("CST",""))
                    }else{
                        helper?.setGone(R.id.gamenewstype0gamell,false)
                        helper?.setGone(R.id.gamenewstype0timell1,false)
                        helper?.setGone(R.id.gamenewstype0timell,true)
                        helper?.setText(R.id.gamenewstype0time,it.reltime?.replace("CST",""))
                    }

                    helper?.setText(R.id.gamenewstype0title,it.title)
                    helper?.setText(R.id.gamenewstype0des,it.typedesc)
                    // The label and the count are concatenated directly, so a likeNum of 12 shows
                    // "点赞12".
                    helper?.setText(R.id.gamenewstype0like_tv,"点赞"+it.likeNum)
                    helper?.setText(R.id.gamenewstype0reply_tv,"评论"+it.talkNum)

                    // These views report clicks through the adapter's child-click listener, so the
                    // handler must tell the like box apart from the top area by view id.
                    helper?.addOnClickListener(R.id.gamenewstype0likecount)
                    helper?.addOnClickListener(R.id.gamenewstype0top)

                    // Only isLike == 1 counts as liked. Icon, background and text colour are each
                    // set in both states because rows are recycled; setting only the liked state
                    // would leave a previous item's styling on an unliked row.
                    helper?.getView<ImageView>(R.id.gamenewstype0like_iv)?.setImageResource(if (it.isLike==1) R.mipmap.ic_comment_like_select else R.mipmap.ic_comment_like)
                    helper?.getView<LinearLayout>(R.id.gamenewstype0likecount)?.backgroundResource=if (it.isLike==1) R.drawable.bg_cor2_solide_41d058 else R.drawable.bg_cor2_solid_f6f8fa
                    helper?.getView<TextView>(R.id.gamenewstype0like_tv)?.textColorResource=if (it.isLike==1)R.color.white else R.color.black_666

                }
                else->{
                    // Any itemType other than 0 reaches this branch, and it binds the ids of the
                    // second layout.
                    helper?.getView<RoundImageView>(R.id.gamenewstype1img)?.showImageCorner(mContext,if (it.headrestype==1) it.headres?:"" else it.headvidimg?:"",4f,R.mipmap.img_default_news)
                    if (showGame){
                        helper?.setGone(R.id.gamenewstype1gamell,true)
                        helper?.setGone(R.id.gamenewstype1timell1,true)
                        helper?.setGone(R.id.gamenewstype1timell,false)
                        helper?.getView<RoundImageView>(R.id.gamenewstype1gameimg)?.showImageCorner(mContext,it.steamPicUrl?:"",43f,R.mipmap.game_default)
                        helper?.setText(R.id.gamenewstype1gamename,it.steamName)
                        helper?.setText(R.id.gamenewstype1time1,it.reltime?.replace("CST",""))
                    }else{
                        helper?.setGone(R.id.gamenewstype1gamell,false)
                        helper?.setGone(R.id.gamenewstype1timell1,false)
                        helper?.setGone(R.id.gamenewstype1timell,true)
                        helper?.setText(R.id.gamenewstype1time,it.reltime?.replace("CST",""))
                    }

                    helper?.setText(R.id.gamenewstype1title,it.title)
                    helper?.setText(R.id.gamenewstype1des,it.typedesc)
                    // shortdesc is bound only for this layout.
                    helper?.setText(R.id.gamenewstype1content,it.shortdesc)
                    helper?.setText(R.id.gamenewstype1like_tv,"点赞"+it.likeNum)
                    helper?.setText(R.id.gamenewstype1reply_tv,"评论"+it.talkNum)

                    helper?.addOnClickListener(R.id.gamenewstype1likecount)
                    helper?.addOnClickListener(R.id.gamenewstype1top)

                    helper?.getView<ImageView>(R.id.gamenewstype1like_iv)?.setImageResource(if (it.isLike==1) R.mipmap.ic_comment_like_select else R.mipmap.ic_comment_like)
                    helper?.getView<LinearLayout>(R.id.gamenewstype1likecount)?.backgroundResource=if (it.isLike==1) R.drawable.bg_cor2_solide_41d058 else R.drawable.bg_cor2_solid_f6f8fa
                    helper?.getView<TextView>(R.id.gamenewstype1like_tv)?.textColorResource=if (it.isLike==1)R.color.white else R.color.black_666
                }
            }
        }
    }

}

/*
 * Binds each ContentBean to one rank row. The row shows an arrow icon and a coloured number for
 * the rank change, a rounded cover image or a default, the score and the game type. It also shows
 * a rank name shared by all rows, the 1-based position and the title. After the row is laid out, a
 * posted check measures the three middle texts and hides the rank name when they would not fit.
 * Taps on the row root are forwarded to whatever child-click listener the owner sets on the
 * adapter.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.math.abs

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImageCorner

import org.jetbrains.anko.textColor

/**
 * rankget is shown unchanged as the rank name on every row; it is not read from the item.
 */
class RankView2Adapter(datas: List<ContentBean>,var  rankget:String) :
        BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_ranksview2, datas) {

    private val TAG = "RankView2"

    override fun convert(helper: BaseViewHolder?, item: ContentBean?) {
        // All three drawables are loaded again on every bind, and only one of them is attached
        // beside the rank text.
        val rankup = mContext?.resources?.getDrawable(R.mipmap.rank_up)
        val rankdown = mContext?.resources?.getDrawable(R.mipmap.rank_down)
        val ranknochange = mContext?.resources?.getDrawable(R.mipmap.rank_nochange)

        // setCompoundDrawables draws a drawable only within its bounds, so each one is given its
        // minimum size here; without this they would draw with empty bounds.
        rankup?.setBounds(0, 0, rankup.minimumWidth, rankup.minimumHeight)
        rankdown?.setBounds(0, 0, rankdown.minimumWidth, rankdown.minimumHeight)
        ranknochange?.setBounds(0, 0, ranknochange.minimumWidth, ranknochange.minimumHeight)
        // A change of exactly 0 clears the number and shows only the no-change icon.
        if (item?.rankchangeAndroid == 0){
            helper?.setText(R.id.item_rankgame_rank, "")
            helper?.getView<TextView>(R.id.item_rankgame_rank)?.setCompoundDrawables(ranknochange, null, null, null)
        }else{
            // Positive changes show the number in orange with the up icon. A null change fails the
            // zero check above, is read as 0 here and so takes the down branch.
            if ((item?.rankchangeAndroid ?: 0) > 0){
                helper?.setText(R.id.item_rankgame_rank,item?.rankchangeAndroid.toString()+"")
                helper?.getView<TextView>(R.id.item_rankgame_rank)?.textColor = mContext.resources.getColor(R.color.text_colororangeFF7D1F)
                helper?.getView<TextView>(R.id.item_rankgame_rank)?.setCompoundDrawables(rankup, null, null, null)
            }else{
                helper?.getView<TextView>(R.id.item_rankgame_rank)?.textColor = mContext.resources.getColor(R.color.text_color0EDC9B)
                if(item?.rankchangeAndroid != null){
                    // The sign is dropped because the down icon carries it, so -3 is shown as 3.
                    helper?.setText(R.id.item_rankgame_rank,abs(item.rankchangeAndroid!!).toString())
                }
                helper?.getView<TextView>(R.id.item_rankgame_rank)?.setCompoundDrawables(rankdown, null, null, null)
            }
        }
        if (item?.miniPic != null && item.miniPic!!.isNotBlank()) {
            helper?.getView<ImageView>(R.id.item_rankviewbf_iv)?.let {
                it.showImageCorner(mContext,item.miniPic!!,6F,R.mipmap.game2_default)
            }
        } else {
            helper?.getView<ImageView>(R.id.item_rankviewbf_iv)?.setImageResource(R.mipmap.game2_default)
        }
        helper?.setText(R.id.item_rankgame_star, item?.score)
        helper?.setText(R.id.item_rankgame_contentend, item?.gameType)
        helper?.setText(R.id.item_rankgame_content, rankget)
        // layoutPosition is 0-based, so the first row shows 1.
        helper?.setText(R.id.item_rankviewrank, (helper.layoutPosition + 1).toString())
        helper?.setText(R.id.item_rankgame_title, item?.title)
        // 宽度不够时隐藏榜单名
        helper?.getView<RelativeLayout>(R.id.rootview)?.post {
            if (helper != null){
                val tem_star =helper.getView<TextView>(R.id.item_rankgame_star)?.measuredWidth?:0
                val tem_content =helper.getView<TextView>(R.id.item_rankgame_content)?.measuredWidth?:0
                val tem_contentend =helper.getView<TextView>(R.id.item_rankgame_contentend)?.measuredWidth?:0
                val allwith = tem_star + tem_content + tem_contentend
                val tem_allrlwith = helper.getView<RelativeLayout>(R.id.item_allrl)?.measuredWidth?:0
                LogUtil.d(TAG,"allWidth:" + allwith+",tem_allrlwith"+tem_allrlwith)
                // The rank name is hidden once the three widths reach the row width minus 28
                // pixels. For example, 100 + 200 + 150 = 450 against a 470-pixel row gives 450 >=
                // 442, so it is hidden. At a total of 400 it is shown again, which also restores
                // recycled rows that were hidden.
                if (allwith >= (tem_allrlwith - 28)){
                    helper.getView<TextView>(R.id.item_rankgame_content)?.visibility = View.GONE
                }else{
                    helper.getView<TextView>(R.id.item_rankgame_content)?.visibility = View.VISIBLE
                }
            }
        }
        // Registering rootview makes taps on it reach the adapter's child-click listener with this
        // row's position.
        helper?.addOnClickListener(R.id.rootview)
    }

}

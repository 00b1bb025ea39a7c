/*
 * Binds each ContentBean to one row of the item_gamesviewitem layout: a rounded cover image, a
 * coloured rank-change label with an arrow icon, a medal badge for the first three positions, and
 * the title, score, type and shared rankget text. Everything happens inside convert, which
 * RecyclerView calls for each visible or recycled row. Clicks on the row root are forwarded to
 * whatever item-child click listener the owner sets on this adapter.
 */
package net.dalmefen.view.homeview

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBean
import net.dalmefen.utils.showImageCorner

/**
 * rankget is written unchanged into item_rank_content on every row, so one value labels the whole
 * list.
 */
class GamesviewItemAdapter(datas: MutableList<ContentBean>, var rankget: String?) : BaseQuickAdapter<ContentBean, BaseViewHolder>(datas) {
    override fun convert(helper: BaseViewHolder?, item: ContentBean?) {
        item?.let {
            // A null or blank miniPic skips loading, so no request is made without a URL, and
            // shows the placeholder.
            if (!it.miniPic.isNullOrBlank()) {
                helper?.getView<ImageView>(R.id.item_rank0_bg)
                        ?.let { imgeview ->
                            showImageCorner(imgeview, mContext, it.miniPic!!, 2f, R.mipmap.rank_default)
                        }
            } else {
                helper?.getView<ImageView>(R.id.item_rank0_bg)?.setImageResource(R.mipmap.rank_default)
            }
        }

        // All three icons are loaded again on each bind. setCompoundDrawables draws nothing for a
        // drawable without bounds, so each one gets bounds from its minimum size.
        var drawable: Drawable? = mContext?.resources?.getDrawable(R.mipmap.rank_up)
        var drawable2: Drawable? = mContext?.resources?.getDrawable(R.mipmap.rank_down)
        var drawable3: Drawable? = mContext?.resources?.getDrawable(R.mipmap.rank_nochange)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        drawable2?.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
        drawable3?.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)

        // The sign of rankchangeAndroid picks the look. Zero clears the text and sets the no-change icon.
        // Positive shows the number in orange with the up icon.
        if (item?.rankchangeAndroid == 0) {
            // The text colour is left from an earlier bind, which does not matter because the text
            // is empty.
            helper?.setText(R.id.item_game_rank,"")
            helper?.getView<TextView>(R.id.item_game_rank)?.setCompoundDrawables(drawable3,null,null,null)
        } else if (item?.rankchangeAndroid!! > 0) {
            helper?.setText(R.id.item_game_rank,item?.rankchangeAndroid.toString())
            helper?.getView<TextView>(R.id.item_game_rank)?.setTextColor(mContext.resources.getColor(R.color.text_colororangeFF7D1F))
            helper?.getView<TextView>(R.id.item_game_rank)?.setCompoundDrawables(drawable,null,null,null)
        } else {
            // A negative change is shown in green as its absolute value with the down icon; for
            // example, -3 shows "3".
            helper?.getView<TextView>(R.id.item_game_rank)?.setTextColor(mContext.resources.getColor(R.color.text_color0EDC9B))
            helper?.setText(R.id.item_game_rank,Math.abs(item?.rankchangeAndroid?:0).toString())
            helper?.getView<TextView>(R.id.item_game_rank)?.setCompoundDrawables(drawable2,null,null,null)
        }

        // Holders are recycled, so rows past the third must clear the badge or they would keep
        // rank1 to rank3 from an earlier position.
        val pos = helper?.layoutPosition
        if(pos == 0){
            helper?.getView<ImageView>(R.id.item_rank0_rankbg)!!.background=mContext.getDrawable(R.mipmap.rank1)
        }else if(pos == 1){

            helper?.getView<ImageView>(R.id.item_rank0_rankbg)!!.background=mContext.getDrawable(R.mipmap.rank2)
        }else if(pos == 2){

            helper?.getView<ImageView>(R.id.item_rank0_rankbg)!!.background=mContext.getDrawable(R.mipmap.rank3)
        }else{
            helper?.getView<ImageView>(R.id.item_rank0_rankbg)?.background=null
        }
        helper?.setText(R.id.item_game_title,item?.title)
        helper?.setText(R.id.item_rank_star,item?.score)
        helper?.setText(R.id.item_rank_contentend,item?.gameType)
        helper?.setText(R.id.item_rank_content,rankget)

        // Registering the root id makes taps on the row reach the adapter's item-child click
        // listener.
        helper?.addOnClickListener(R.id.item_gameView_root)
    }
    /**
     * layoutResId is ignored and item_gamesviewitem is always inflated. It is not attached to the
     * parent here, because RecyclerView adds the view itself.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view =  mLayoutInflater.inflate(R.layout.item_gamesviewitem, parent, false)
        return view
    }



}

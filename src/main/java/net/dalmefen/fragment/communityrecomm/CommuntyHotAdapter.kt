/*
 * Binds each hot-list entry to a row: the title goes into a text view, and the row's layout
 * position picks a rank icon that is set as the ImageView background. Positions 0 to 7 each get
 * their own mipmap drawable, numbered one higher than the position. Any other position has its
 * background cleared, and with no holder nothing is set.
 */
package net.dalmefen.fragment.communityrecomm

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

/**
 *  @description：最热榜适配器，按位置显示排名图标
 */
class CommuntyHotAdapter(data: MutableList<HotTagEntity>) : BaseQuickAdapter<HotTagEntity, BaseViewHolder>(R.layout.itemcommunityhost, data){
    /**
     * Called once per bound row; a null item passes a null title on to setText.
     */
    override fun convert(helper: BaseViewHolder?, item: HotTagEntity?) {
        helper?.setText(R.id.tv_commun_name, item?.title)
        // If helper is null, position is null and nothing is set.
        val position = helper?.layoutPosition
        // Rows at position 8 and above get their background cleared here.
        when (position) {
            0 -> {
                // Example: position 0 shows communityrecomm_icon1 and position 2 shows
                // communityrecomm_icon3, so the icon number is always the position plus one.
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon1)
            }
            1 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon2)
            }
            2 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon3)
            }
            3 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon4)
            }
            4 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon5)
            }
            5 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon6)
            }
            6 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon7)
            }
            7 -> {
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background =  mContext.getDrawable(R.mipmap.communityrecomm_icon8)
            }
            else -> {
                // Clearing is needed because rows are reused: a holder that earlier showed a
                // top-eight icon would otherwise keep that icon when it is rebound lower in the
                // list.
                helper?.getView<ImageView>(R.id.iv_communrank_icon)?.background = null
            }
        }
    }
}

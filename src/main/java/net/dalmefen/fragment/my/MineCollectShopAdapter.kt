/*
 * Binds each collected-shop row: the name, a circular avatar, the score shown both as a star
 * rating and as text, a nested vertical list of the shop's games, and a click target on
 * item_shop_in. Rows are recycled, so convert first clears the nested list's adapter and then
 * rebuilds it only for rows that have games.
 */
package net.dalmefen.fragment.my

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.startbar.NiceRatingBar

class MineCollectShopAdapter(datas: MutableList<MineCollectShopEntity>)
    : BaseQuickAdapter<MineCollectShopEntity,BaseViewHolder>(R.layout.item_minecollectshop,datas) {
    override
    fun convert(helper:BaseViewHolder?, item:MineCollectShopEntity?){
        helper?.setText(R.id.item_shop_username,item?.name?:"")
        helper?.getView<RoundImageView?>(R.id.item_shop_use_header)?.run {
            showImageCircle(this,mContext,item?.avt?:"")
        }
        helper?.getView<NiceRatingBar?>(R.id.item_shop_ratingBar)?.run {
            // A null or empty score gives 0 stars; a score of "4.5" gives 4.5f.
            rating=item?.score?.let { if (it.isNotEmpty()) it.toFloat() else 0f }?:0f
        }
        helper?.setText(R.id.item_shop_score,item?.score?:"0.0")

        // The nested game list is set up only when goodsList is non-null and non-empty; otherwise
        // the row's RecyclerView has no adapter.
        helper?.getView<RecyclerView?>(R.id.item_shopgame_rv)?.adapter = null
        if (item?.goodsList!=null){
            item.goodsList?.run {
                if(this.isNotEmpty()){
                    helper?.getView<RecyclerView?>(R.id.item_shopgame_rv)?.run {
                        layoutManager=androidx.recyclerview.widget.LinearLayoutManager(mContext)
                        val spacing =resources.getDimension(R.dimen.qb_px_11).toInt()
                        // The guard stops a recycled view from collecting one more spacing
                        // decoration on every bind.
                        if (itemDecorationCount == 0) addItemDecoration(HorSpacingItemDecoration(spacing, 0, false))
                        adapter= MyCollectGameAdapter(item.goodsList!! as MutableList<ShopGameEntity>)
                    }
                }
            }
        }

        // Registering the child id sends taps on it to the adapter's child-click listener instead
        // of the row's item click.
        helper?.addOnClickListener(R.id.item_shop_in)
    }
}

package net.dalmefen.fragment.videos

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.formatSaleNumber
import net.dalmefen.utils.loadImage
import net.dalmefen.view.RoundImageView

class MarketGoodListAdapter(datas: MutableList<MarketGoodEntity>) :
    BaseQuickAdapter<MarketGoodEntity, BaseViewHolder>(R.layout.item_market_good,datas) {


    override fun convert(helper: BaseViewHolder?, item: MarketGoodEntity?) {
        helper?.getView<RoundImageView>(R.id.item_marketgood_img)?.apply {
            // The image loads asynchronously. A null bitmap leaves the view as it is, and so does
            // one that arrives after the row was bound to another good's cover.
            tag = item?.coverImg
            item?.coverImg?.loadImage(mContext){ bitmap ->
                bitmap?.takeIf { tag == item?.coverImg }?.let {
                    setImageBitmap(bitmap)
                    //设置图片等比缩放，根据图片宽高比来设置自定义view的宽高比例
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    // Matches the view's ratio to the bitmap: a 600×800 image gives "600:800", so
                    // height = width × 800 / 600.
                    layoutParams.dimensionRatio = "${it.width}:${it.height}"
                    // Reassigning the params makes the view lay out again with the new ratio.
                    setLayoutParams(layoutParams)
                }
            }
        }

        helper?.setText(R.id.item_marketgood_title,item?.name)

        helper?.setText(R.id.item_marketgood_price,item?.price)

        helper?.setText(R.id.item_marketgood_salecount,item?.salesNum?.formatSaleNumber("已售"))
        val listSize = item?.labels?.size ?: 0
        // Only the first three labels get tags; further labels are ignored. A tag without a
        // label is hidden, as a reused row may still show the previous good's.
        if(listSize > 0){
            helper?.setGone(R.id.item_marketgood_tag1,true)
            helper?.setText(R.id.item_marketgood_tag1,item?.labels?.get(0))
        }else{
            helper?.setGone(R.id.item_marketgood_tag1,false)
        }
        // Elvis binds tighter than ">", so a null list compares as 0.
        if(item?.labels?.size ?: 0 > 1){
            helper?.setGone(R.id.item_marketgood_tag2,true)
            helper?.setText(R.id.item_marketgood_tag2,item?.labels?.get(1))
        }else{
            helper?.setGone(R.id.item_marketgood_tag2,false)
        }
        if(item?.labels?.size ?: 0 > 2){
            helper?.setGone(R.id.item_marketgood_tag3,true)
            helper?.setText(R.id.item_marketgood_tag3,item?.labels?.get(2))
        }else{
            helper?.setGone(R.id.item_marketgood_tag3,false)
        }

    }

}

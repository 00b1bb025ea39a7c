/*
 * Binds each ShopCafeEntity to one item_mine_shop row: location, title, app tags, view count,
 * hardware specs, price, and a start button whose label and enabled state follow shareStatus.
 * Clicks on that button and on the row root are reported as child clicks for the host to handle.
 */
package net.dalmefen.fragment.my

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.TagFlowLayout
import net.dalmefen.R
import net.dalmefen.view.DashedLineDrawable
import org.jetbrains.anko.dimen

class MineShopAdapter(data: MutableList<ShopCafeEntity>) : BaseQuickAdapter<ShopCafeEntity, BaseViewHolder>(R.layout.item_mine_shop, data) {

    override fun convert(helper: BaseViewHolder?, item: ShopCafeEntity?) {
        helper?.setText(R.id.item_mine_shop_address, item?.position?.city?.toString() ?: "")
        helper?.setText(R.id.item_mine_shop_title, item?.computerTitle.toString())
        helper?.getView<TagFlowLayout>(R.id.item_shopapp_tags)?.let {
            // A new tag adapter is set on every bind. Null apps become an empty list, so a
            // recycled row does not keep the tags of an earlier item.
            it.adapter = ShopAppsAdapter(item?.apps ?: arrayListOf())
        }
        helper?.setText(R.id.item_mine_shop_lookcount, item?.browseNum?.toString())
        helper?.setText(R.id.item_mine_shop_gpu, item?.config?.gpu)
        helper?.setText(R.id.item_mine_shop_cpu, item?.config?.cpu)
        helper?.setText(R.id.item_mine_shop_disk, item?.config?.disk)
        helper?.setText(R.id.item_mine_shop_memory, item?.config?.memory)
        helper?.getView<View>(R.id.item_mine_shop_line)?.background = DashedLineDrawable(mContext.dimen(R.dimen.qb_px_1).toFloat())
        helper?.setText(R.id.item_mine_shop_price, "${item?.originalPrice}云豆")

        helper?.getView<TextView>(R.id.item_mine_shop_start)?.let {
            // Both branches set the text and the enabled state. Otherwise a recycled view could
            // keep the disabled state of an earlier row whose shareStatus was "3".
            if (item?.shareStatus=="3") {
                it.text = "占用中"
                it.isEnabled = false
            }else{
                it.text = "秒玩"
                it.isEnabled = true
            }

        }
        helper?.addOnClickListener(R.id.item_mine_shop_start)
        helper?.addOnClickListener(R.id.item_mine_shop_root)
    }
}

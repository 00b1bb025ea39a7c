/*
 * Binds each ONumberEntity to one account row. The row gets a rounded icon when gameicon is
 * non-null, plus the game name and a remaining-time label. Both renew views show only when renew
 * is "1". The one-key and renew buttons are registered so that the owning view's child-click
 * listener receives their taps.
 */
package net.dalmefen.view.assetlabby

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.onnumber.ONumberEntity

class ExchangeAccountAdapter(datas: List<ONumberEntity>) : BaseQuickAdapter<ONumberEntity, BaseViewHolder>(R.layout.item_myasset_exchangeaccount, datas) {
    override fun convert(helper: BaseViewHolder?, item: ONumberEntity?) {
        item?.gameicon?.let {
            helper?.getView<ImageView>(R.id.item_assetexaccount_img)?.let { imageview ->
                showImageCorner(imageview, mContext, it, 12f, R.mipmap.img_default_assetaccount)
            }
        }
        helper?.setText(R.id.item_assetexaccount_gamename, item?.gamename ?: "")
        helper?.setText(R.id.item_assetexaccount_time, "剩余时间:" + parseTime(item))
        helper?.setVisible(R.id.item_assetexaccount_canrenew, item?.renew == "1")
        helper?.setVisible(R.id.item_assetexaccount_renew, item?.renew == "1")
        helper?.addOnClickListener(R.id.item_assetexaccount_onekey)
        helper?.addOnClickListener(R.id.item_assetexaccount_renew)
    }

    /**
     * Reads remaintime as "hours:minutes", so "3:15" becomes "3小时15分钟" and "0:40" becomes "40分钟".
     * A null item or remaintime, a missing colon, or a non-numeric hour all end in "0小时".
     */
    private fun parseTime(item: ONumberEntity?): String {
        item ?: return "0小时"
        return try {
            val time = item.remaintime?.split(":") ?: return "0小时"
            val hour = time[0]
            val minute = time[1]
            if (hour.toInt() > 0) hour + "小时" + minute + "分钟" else minute + "分钟"
        } catch (e: Exception) {
            "0小时"
        }
    }
}

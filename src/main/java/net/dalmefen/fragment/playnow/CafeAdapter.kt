/*
 * Binds each CafeEntity to an item_playnow_cafe row in a BaseQuickAdapter list. Numeric fields
 * arrive as strings and are parsed with a fallback of 0. A row with totalNum of 5 or less shows a
 * NiceRatingBar, and a larger one shows used and remaining counts as text. Taps on the start
 * button and on the row root go to the owner's child-click listener.
 */
package net.dalmefen.fragment.playnow

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.formatTokwch
import net.dalmefen.utils.showImage
import net.dalmefen.view.startbar.NiceRatingBar

class CafeAdapter(datas: List<CafeEntity>) :
    BaseQuickAdapter<CafeEntity, BaseViewHolder>(R.layout.item_playnow_cafe, datas) {
    override fun convert(helper: BaseViewHolder?, item: CafeEntity?) {
        helper?.getView<ImageView>(R.id.item_cafe_image)?.showImage(mContext, item?.headimg)
        helper?.setText(R.id.item_cafe_gamename, item?.gameName)
        helper?.setText(R.id.item_cafe_content, item?.introduction)
        helper?.setText(
            R.id.item_cafe_onlinecount,
            "在线人数" + (item?.zaixianNum?.toIntOrNull() ?: 0).formatTokwch()
        )
        // A missing or non-numeric totalNum becomes 0, so that row takes the rating-bar branch.
        val totalNum = item?.totalNum?.toIntOrNull() ?: 0
        helper?.setGone(R.id.item_cafe_useshowll, totalNum > 5)
        if (totalNum <= 5) {
            helper?.setGone(R.id.item_cafe_ratbar, true)//展示 稀疏 组件
            helper?.setGone(R.id.item_cafe_useshowll, false)//删除 已使用 和 剩余 文本
            helper?.getView<NiceRatingBar>(R.id.item_cafe_ratbar)
                ?.setRatingAndTotal(
                    item?.totalNum?.toIntOrNull() ?: 0,
                    item?.useNum?.toFloatOrNull() ?: 0f,
                )
        } else {
            // For totalNum "10" and useNum "3", the texts read 已使用3 and 剩余7.
            helper?.setGone(R.id.item_cafe_ratbar, false)//取消 稀疏 组件
            helper?.setGone(R.id.item_cafe_useshowll, true)//添加 已使用 和 剩余 文本
            //已使用
            helper?.setText(R.id.item_cafe_usedcount, "已使用" + item?.useNum)
            //剩余
            helper?.setText(
                R.id.item_cafe_unusecount,
                "剩余" + ((item?.totalNum?.toInt() ?: 0)
                        - (item?.useNum?.toIntOrNull() ?: 0))
            )
        }

        // Both ids reach the same child-click callback, so the owner tells a start tap from a row
        // tap by view id.
        helper?.addOnClickListener(R.id.item_cafe_startbtn)
        helper?.addOnClickListener(R.id.item_cafe_root)
    }

}

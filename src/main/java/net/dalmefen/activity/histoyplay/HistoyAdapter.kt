/*
 * Binds each GameResult row of the history lists, showing its title and icon image. It also sets
 * click hooks on the row root and its start button, which reach the adapter's child-click
 * listener.
 */
package net.dalmefen.activity.histoyplay

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.my.GameResult
import net.dalmefen.utils.showImage

class HistoyAdapter(datas: List<GameResult>) : BaseQuickAdapter<GameResult, BaseViewHolder>(
    R.layout.item_histoy_content,datas){
    override fun convert(helper: BaseViewHolder?, item: GameResult?) {
        helper?.getView<TextView>(R.id.item_histoy_name)?.text = item?.title

        helper?.getView<ImageView>(R.id.item_histoy_bg)?.let {
                // With a null item, the title is set to null and showImage receives a null URL.
                it.showImage(mContext,item?.iconurl)
            }
        helper?.addOnClickListener(R.id.item_history_root)
        helper?.addOnClickListener(R.id.item_histoy_start)
    }
}

/*
 * Draws each play-history game as a row with its title and an icon loaded through showImage from
 * iconurl. It registers the row root as a clickable child, so taps reach the host's child-click
 * listener.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class MyHistoyAdapter(datas: MutableList<GameResult>): BaseQuickAdapter<GameResult, BaseViewHolder>(R.layout.item_myhistoy_content,datas){
    override fun convert(helper: BaseViewHolder?, item: GameResult?) {
        helper?.getView<TextView>(R.id.item_myhistoy_name)?.text = item?.title
        helper?.getView<ImageView>(R.id.item_myhistoy_iv)?.showImage(mContext, item?.iconurl)
        helper?.addOnClickListener(R.id.item_myhistoy_root)
    }
}

/*
 * Binds each GamekeyboardBean to an item_movegame row, putting its icon URL into the image and its
 * title into the text.
 */
package net.dalmefen.fragment.groupmanager

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class MoveGameAdapter(datas: MutableList<GamekeyboardBean>) : BaseQuickAdapter<GamekeyboardBean, BaseViewHolder>(R.layout.item_movegame, datas) {
    override fun convert(helper: BaseViewHolder?, entity: GamekeyboardBean?) {
        helper?.getView<ImageView>(R.id.item_movegame_bg)?.let { it.showImage(mContext, entity?.iconurl) }
        helper?.getView<TextView>(R.id.item_movegametitle_tv)?.let {
            it.setText(entity?.title)
        }
        // Taps on the root go to the adapter's item-child click listener, which gets the position
        // and view, not the item click listener.
        helper?.addOnClickListener(R.id.item_movegame_root)
    }
}

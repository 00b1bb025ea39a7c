/*
 * Binds each GroupBean to an item_movegroup row, showing its picture, its name and its count of
 * game keys.
 */
package net.dalmefen.fragment.groupmanager

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class MoveGroupAdapter(datas: MutableList<GroupBean>) : BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.item_movegroup, datas) {
    override fun convert(helper: BaseViewHolder?, entity: GroupBean?) {
        helper?.getView<ImageView>(R.id.item_movegroup_bg)?.let { it.showImage(mContext, entity?.pic) }
        helper?.getView<TextView>(R.id.item_movegroup_title)?.let{
            it.setText(entity?.name)
        }
        // The count is turned into a string and suffixed, so a gamekeyCount of 5 reads "5项".
        helper?.getView<TextView>(R.id.item_movegroup_count)?.let{ it.setText(entity?.gamekeyCount.toString()+"项") }
        // Taps on the root go to the adapter's item-child click listener rather than its item
        // click listener.
        helper?.addOnClickListener(R.id.item_movegroup_root)
    }
}

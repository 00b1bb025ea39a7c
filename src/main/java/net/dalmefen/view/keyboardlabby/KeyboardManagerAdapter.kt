/*
 * Binds each GroupEntity into an item_group row: the group image, the name, and the count followed
 * by the 项 suffix. The framework calls convert for each row it shows, reusing holders.
 */
package net.dalmefen.view.keyboardlabby

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class KeyboardManagerAdapter(datas: List<GroupEntity>) : BaseQuickAdapter<GroupEntity, BaseViewHolder>(R.layout.item_group, datas) {
    override fun convert(helper: BaseViewHolder?, group: GroupEntity?) {
        // The image is loaded only when pic is set. Otherwise the view is cleared.
        if (group != null && group.pic != null && helper != null) {
            val view = helper.getView<ImageView>(R.id.item_group_img)
            if(view!=null){
                // pic was checked for null just above, so the assertion holds here.
                showImage(view,mContext,group.pic!!)
            }
        } else if (helper != null) {
            // Clearing matters because holders are reused; without it, a row with no pic would
            // keep the image from a previous group.
            helper.getView<ImageView>(R.id.item_group_img)?.setImageDrawable(null)
        }
        if (helper != null) {
            helper.setText(R.id.item_group_name, group?.name)
        }
        if (helper != null) {
            helper.setText(R.id.item_group_subcount, "${group?.gamekeyCount}项")
        }
    }
}

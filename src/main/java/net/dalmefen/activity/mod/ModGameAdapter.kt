/*
 * Binds each ModGameEntity to an item_modgame row with icon, title and mod count, and routes taps
 * on the detail button to the adapter's child click listener.
 */
package net.dalmefen.activity.mod

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class ModGameAdapter(datas: MutableList<ModGameEntity>) : BaseQuickAdapter<ModGameEntity, BaseViewHolder>(R.layout.item_modgame, datas) {
    override fun convert(helper: BaseViewHolder, item: ModGameEntity?) {
        helper.getView<RoundImageView>(R.id.modgame_img)?.showImage(mContext, item?.iconurl)
        helper.setText(R.id.modgame_name,item?.title)
        // Reads "共N款mod" (N mods in total), showing 0 when the item or its count is null.
        helper.setText(R.id.modgame_modcount,"共${item?.modCount?:0}款mod")
        helper.addOnClickListener(R.id.modgame_detail_btn)
    }
}

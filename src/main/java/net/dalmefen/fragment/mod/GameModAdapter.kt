/*
 * Binds each GameModBean to an item_mod_game row, loading its icon URL into the rounded image and
 * its title into the name text.
 */
package net.dalmefen.fragment.mod

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class GameModAdapter(data: List<GameModBean>) : BaseQuickAdapter<GameModBean, BaseViewHolder>(R.layout.item_mod_game, data) {

    override fun convert(helper: BaseViewHolder?, item: GameModBean?) {
        helper?.getView<RoundImageView>(R.id.item_gamemodbg)?.showImage(mContext, item?.iconurl)
        helper?.setText(R.id.item_gamemodname, item?.title)
        // Registers the row root as a child-click target, so ModFragment's item-child listener
        // receives the tap.
        helper?.addOnClickListener(R.id.item_modgameroot)
    }
}

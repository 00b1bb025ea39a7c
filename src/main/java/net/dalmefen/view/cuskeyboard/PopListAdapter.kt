/*
 * Binds each ShareGameEntity's name into an item_pop_game row and registers the gameroot view as
 * clickable. The adapter reports those clicks through its item-child click listener.
 */
package net.dalmefen.view.cuskeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

/**
 * 游戏适配器
 */
class PopListAdapter(list: List<ShareGameEntity>) :
    BaseQuickAdapter<ShareGameEntity, BaseViewHolder>(R.layout.item_pop_game, list) {

    override fun convert(helper: BaseViewHolder?, item: ShareGameEntity?) {
        helper?.setText(R.id.tv_gamename, item?.name)
        helper?.addOnClickListener(R.id.gameroot)
    }
}

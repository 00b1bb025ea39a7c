/*
 * Binds each GameFile to an item_game_mod row, filling its picture, name and description. It
 * registers item_mod_root as a child click target, so taps reach the activity's item-child
 * listener.
 */
package net.dalmefen.activity.modself

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class GameModAdapter (data: MutableList<GameFile>): BaseQuickAdapter<GameFile, BaseViewHolder>(
    R.layout.item_game_mod,data){
    override fun convert(helper: BaseViewHolder?, item: GameFile?) {
        helper?.apply {
            // getOrNull(0) takes the first picture, giving null instead of throwing when pics is
            // null or empty.
            getView<ImageView>(R.id.item_modebg_iv)?.showImage(mContext,item?.pics?.getOrNull(0))
            setText(R.id.item_modtitle_tv,item?.name)
            setText(R.id.item_modcontent_tv,item?.filedescription)
            addOnClickListener(R.id.item_mod_root)
        }
    }
}

/*
 * Binds each GameFile to an item_game_mod row: the first picture, name and description fill the
 * row, and the row root is registered for child clicks.
 */
package net.dalmefen.fragment.gamedetail.gamemod

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class GameModAdapter(data: MutableList<GameFile>):BaseQuickAdapter<GameFile,BaseViewHolder>(R.layout.item_game_mod,data) {
    override fun convert(helper: BaseViewHolder?, item: GameFile?) {
        // getOrNull(0) yields null for a null or empty pics list, so showImage gets null instead
        // of an index error.
        helper?.getView<ImageView>(R.id.item_modebg_iv)?.showImage(mContext,item?.pics?.getOrNull(0))
        helper?.setText(R.id.item_modtitle_tv,item?.name)
        helper?.setText(R.id.item_modcontent_tv,item?.filedescription)
        helper?.addOnClickListener(R.id.item_mod_root)
    }
}

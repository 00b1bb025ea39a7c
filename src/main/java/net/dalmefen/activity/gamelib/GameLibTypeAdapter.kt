/*
 * Binds each GameType to an item_gametypelib row: its picture, its type name, and a close control
 * whose taps go to the adapter's child-click listener.
 */
package net.dalmefen.activity.gamelib

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.gamelibtype.GameType
import net.dalmefen.utils.showImage

class GameLibTypeAdapter(datas: MutableList<GameType>) : BaseQuickAdapter<GameType, BaseViewHolder>(datas) {
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_gametypelib, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: GameType?) {
        // This let runs even when item is null. The null-or-blank check then skips loading, so
        // nothing is requested for a missing item or an empty picture address.
        item?.homePagePic.let {
            if (!it.isNullOrBlank() && helper != null) {
                helper.getView<ImageView>(R.id.item_type_game)?.showImage(mContext, it, R.mipmap.default_my_icon)
            }
        }
        helper?.setText(R.id.item_gametpye_type, item?.typename)
        helper?.addOnClickListener(R.id.item_gametpye_close)
    }
}

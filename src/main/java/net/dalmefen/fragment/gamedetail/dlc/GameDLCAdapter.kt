/*
 * Binds each GameFile to an item_game_dlc row, using the first picture as the background and the
 * name and description as text. The like button's label and background follow isCollection: "1"
 * shows the collected state, and any other value, including null, shows the collect state. Clicks
 * on the like area are registered here so that the fragment's child-click listener receives them.
 */
package net.dalmefen.fragment.gamedetail.dlc

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.utils.showImage

class GameDLCAdapter(mlist: MutableList<GameFile>) : BaseQuickAdapter<GameFile, BaseViewHolder>(R.layout.item_game_dlc, mlist) {

    override fun convert(helper: BaseViewHolder?, item: GameFile?) {
        helper?.getView<ImageView>(R.id.item_dlc_bg)?.showImage(mContext, item?.pics?.firstOrNull() ?: "")
        helper?.setText(R.id.item_dlc_title, item?.name)
        helper?.setText(R.id.dlc_content, item?.filedescription)

        if(item?.isCollection.equals("1")) {
            helper?.getView<TextView>(R.id.dlc_like_tv)?.text = mContext.getString(R.string.collected)
            helper?.getView<RelativeLayout>(R.id.dlc_like_rl)?.background = mContext.getDrawable(R.drawable.shape_2rectangle_999)
        } else {
            helper?.getView<TextView>(R.id.dlc_like_tv)?.text = mContext.getString(R.string.collect)
            helper?.getView<RelativeLayout>(R.id.dlc_like_rl)?.background = mContext.getDrawable(R.drawable.shape_2rectangle_41d058)
        }
        helper?.addOnClickListener(R.id.dlc_like_rl)
    }
}

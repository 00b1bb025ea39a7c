/*
 * Binds each GameFile to an item_game_dlc row: the first picture as background, then the name and
 * description, plus a collect button whose label and background follow isCollection.
 */
package net.dalmefen.activity.dlc

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.utils.showImage

class GameDLCAdapter(data: MutableList<GameFile>) : BaseQuickAdapter<GameFile, BaseViewHolder>(R.layout.item_game_dlc, data) {
    override fun convert(helper: BaseViewHolder?, item: GameFile?) {
        helper?.getView<ImageView>(R.id.item_dlc_bg)?.showImage(mContext, item?.pics?.firstOrNull() ?: "")
        helper?.setText(R.id.item_dlc_title,item?.name)
        helper?.setText(R.id.dlc_content,item?.filedescription)
        // Only "1" counts as collected. Any other value, including null, shows the collect label
        // and the other background.
        if(item?.isCollection == "1") {
            helper?.getView<TextView>(R.id.dlc_like_tv)?.text = mContext.getString(R.string.collected)
            helper?.getView<RelativeLayout>(R.id.dlc_like_rl)?.background =
                mContext.getDrawable(R.drawable.shape_2rectangle_999)
        } else {
            helper?.getView<TextView>(R.id.dlc_like_tv)?.text = mContext.getString(R.string.collect)
            helper?.getView<RelativeLayout>(R.id.dlc_like_rl)?.background =
                mContext.getDrawable(R.drawable.shape_2rectangle_41d058)
        }
        // Registers the button with the adapter's child-click listener, which DlcActivity uses to
        // toggle collection.
        helper?.addOnClickListener(R.id.dlc_like_rl)
    }
}

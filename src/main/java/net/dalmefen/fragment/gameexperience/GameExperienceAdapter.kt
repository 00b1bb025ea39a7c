/*
 * Binds each GameFileBean to a row of the game experience list. The header image is loaded by
 * Glide with a circle crop, the background image goes through showImage, and the game name and
 * nickname are set as text. The row root is registered as a child click target, so taps reach the
 * listener set with setOnItemChildClickListener.
 */
package net.dalmefen.fragment.gameexperience

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class GameExperienceAdapter(data: MutableList<GameFileBean>) :
    BaseQuickAdapter<GameFileBean, BaseViewHolder>(R.layout.item_gameecperience, data) {

    override fun convert(helper: BaseViewHolder?, item: GameFileBean?) {
        helper?.getView<ImageView>(R.id.item_gameexperience_header)?.also {
            mContext?.let { it1 -> Glide.with(it1).load(item?.headPortrait).apply(RequestOptions.circleCropTransform()).into(it) }
        }
        helper?.getView<ImageView>(R.id.item_gameexperience_bg)?.also {
            it.showImage(mContext, item?.icon)
        }
        helper?.setText(R.id.item_gameexperience_title, item?.gamename)
        helper?.setText(R.id.item_gameexperience_name, item?.nickname)
        helper?.addOnClickListener(R.id.item_gameexperience_root)
    }
}

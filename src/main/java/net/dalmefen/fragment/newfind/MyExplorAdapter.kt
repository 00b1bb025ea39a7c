/*
 * Binds each ExplorGameInfo to item_myexplor: headimg is loaded with rounded corners through
 * showImageCorner (an empty string when it is null), and title is set as the text. No click
 * targets are registered here.
 */
package net.dalmefen.fragment.newfind

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ExplorGameInfo
import net.dalmefen.utils.showImageCorner

/**
 * The explore games of a STYLE-17 home module: picture and title of each game.
 */
class MyExplorAdapter(datas: MutableList<ExplorGameInfo>) :
    BaseQuickAdapter<ExplorGameInfo, BaseViewHolder>(R.layout.item_myexplor, datas) {

    override fun convert(helper: BaseViewHolder?, item: ExplorGameInfo?) {
        helper?.getView<ImageView>(R.id.item_myexplor_iv)?.showImageCorner(mContext, item?.headimg ?: "")
        helper?.setText(R.id.item_myexplor_title, item?.title)
    }
}

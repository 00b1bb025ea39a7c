/*
 * Binds each game entry to a list row. The row shows the title with one tag removed, and a
 * thumbnail drawn from the entry's images.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newfind.MyGameEntity
import net.dalmefen.utils.showImageWidthThumbmail

class MineGameAdapter(datas: MutableList<MyGameEntity>) : BaseQuickAdapter<MyGameEntity, BaseViewHolder>(R.layout.item_minegame_content, datas)  {

    override fun convert(helper: BaseViewHolder?, item: MyGameEntity?) {
        helper?.
                setText(R.id.item_minegame_title, item?.title?.replace("（Steam）", ""))
        // mContext is the context held by BaseQuickAdapter. The normal image, its wide variant and
        // the game_default mipmap all go to the image helper.
        helper?.
                getView<ImageView>(R.id.item_minegame_image)?.
                showImageWidthThumbmail(mContext, item?.img, item?.imgWide, R.mipmap.game_default)
    }

}

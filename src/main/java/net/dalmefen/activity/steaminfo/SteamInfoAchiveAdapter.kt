/*
 * Binds each SteamAchiveItemEntity to an item_mine_info_achive cell that shows only its icon; the
 * item's other fields are not used here.
 */
package net.dalmefen.activity.steaminfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import android.widget.ImageView

class SteamInfoAchiveAdapter (datas:MutableList<SteamAchiveItemEntity>): BaseQuickAdapter<SteamAchiveItemEntity, BaseViewHolder>(R.layout.item_mine_info_achive,datas) {
    override fun convert(helper: BaseViewHolder,item: SteamAchiveItemEntity) {
        val imgs:ImageView=helper.getView(R.id.item_steam_achive_img)
        // The icon is passed without a fallback image argument.
        imgs.showImage(mContext, item.icon)
    }

}

/*
 * Binds each SteamAchiveItemEntity to an item_steam_info_all_achive row. It fills in the game
 * name, display name, description, an unlock date and a completion count, then passes the
 * achievement icon and the game picture to showImage.
 */
package net.dalmefen.activity.steaminfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.utils.steamGamePicUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.ImageView

class SteamAchiveAdapter (val datas: MutableList<SteamAchiveItemEntity>): BaseQuickAdapter<SteamAchiveItemEntity, BaseViewHolder>(R.layout.item_steam_info_all_achive,datas) {
    override fun convert(helper: BaseViewHolder,item: SteamAchiveItemEntity) {
        helper.setText(R.id.item_steam_achive_name,item.steamGameName)
            .setText(R.id.item_steam_achive_othername,item.displayName)
            .setText(R.id.item_steam_achive_content,item.description)
        // unlocktime goes through toLong and is read as epoch milliseconds. When it is null the
        // time view is cleared.
        item.unlocktime?.let { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(it.toLong())) }?.let {
            helper.setText(R.id.item_steam_achive_othertime,
                it
            )
        } ?: helper.setText(R.id.item_steam_achive_othertime, "")
        // Shows num/total after the label; a null field is printed as the text null by the string
        // template.
        helper.setText(R.id.item_steam_achive_complete,"完成：${item.num}/${item.total}")

        val othrImg:ImageView=helper.getView(R.id.item_steam_achive_otherimg)
        othrImg.showImage(mContext, item.icon)

        val companyImg:ImageView=helper.getView(R.id.item_steam_achive_gameimg)
        // A null steamGameId passes null as the URL; game_default is given as an extra argument
        // here, unlike the icon call above.
        companyImg.showImage(mContext, item.steamGameId?.steamGamePicUrl(), R.mipmap.game_default)
    }

}

/*
 * Renders the game list as three row types chosen by each PubGameEntity's groupType: games with a
 * cover image and title, group headers with a title, and a footer.
 */
package net.dalmefen.activity.publish

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageWidthThumbmailCornor
import net.dalmefen.utils.steamGamePicUrl
import net.dalmefen.view.RoundImageView

class PubGameAdapter(datas:MutableList<PubGameEntity>):
        BaseMultiItemQuickAdapter<PubGameEntity, BaseViewHolder>(datas){
    init {
        // 0: game, 1: group title, 2: footer
        addItemType(0,R.layout.item_pub_game)
        addItemType(1,R.layout.item_pub_game_group)
        addItemType(2,R.layout.item_pub_game_footer)
    }

    override fun convert(helper: BaseViewHolder?, item: PubGameEntity?) {
        // Only types 0 and 1 get bound. The footer and any other type show their layout exactly as
        // inflated.
        when(item?.itemType){
            0->{
                helper?.getView<RoundImageView>(R.id.item_pubgame_img)?.showImageWidthThumbmailCornor(mContext,item.steamid?.let { steamGamePicUrl(it) },item.picurl,R.mipmap.game_default,8f)
                helper?.setText(R.id.item_pubgame_name,item.title)
            }
            1->{
                helper?.setText(R.id.item_pubgame_group_name,item.title)
            }
        }
    }
}

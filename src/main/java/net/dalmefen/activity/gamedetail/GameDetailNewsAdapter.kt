/*
 * Fills each row of the game news list from one GameNewsEntity, showing a rounded cover image, the
 * title and the release time.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.RoundImageView

/**
 *@name: GameDetailNewsAdapter
 *@packgename: net.dalmefen.activity.gamedetail
 */
class GameDetailNewsAdapter(datas: MutableList<GameNewsEntity>) :
    BaseQuickAdapter<GameNewsEntity, BaseViewHolder>(R.layout.item_game_detail_news, datas) {
    override fun convert(helper: BaseViewHolder?, item: GameNewsEntity?) {
        helper?.getView<RoundImageView>(R.id.item_gamedetail_news_img)?.showImageCorner(mContext,
            when(item?.headrestype?.toInt() ==1){
                // A headrestype of 1 picks headres; any other number, or a null item or type,
                // falls back to headvidimg. A null in the chosen field becomes an empty string,
                // and a non-numeric headrestype makes toInt throw.
                true -> item?.headres?:""
                else -> item?.headvidimg?:""
            }
                ,4f)
        helper?.setText(R.id.item_gamedetail_news_title,item?.title)
        helper?.setText(R.id.item_gamedetail_news_time,item?.reltime)
    }
}

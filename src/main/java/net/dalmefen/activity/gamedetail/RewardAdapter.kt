/*
 * Fills each award row from an AwardsEntity: the title concatenates platform and year with no
 * separator, and the content shows the award name.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

/**
 * description ：评测奖项adapter
 */

class RewardAdapter (data:List<AwardsEntity>) : BaseQuickAdapter<AwardsEntity, BaseViewHolder>(R.layout.item_game_intro_reward, data) {



    override fun convert(helper: BaseViewHolder?, item: AwardsEntity?) {

        // For example, platform "X" with year 2020 gives the title "X2020".
        helper?.setText(R.id.tv_reward_title,"${item?.platform}${item?.year}")
        helper?.setText(R.id.tv_reward_content,item?.name)

    }

}

/*
 * Binds MyGameEntity items to grid cells with a high-resolution cover, play times, achievement
 * counts, a rank progress bar and a rank icon. Which rating views appear depends on each item's
 * isEvlate and on the adapter-wide isSteam flag. Only the two-argument setNewData changes that
 * flag, and it does so before handing the list to the base adapter. The rank string drives both
 * the gradient from getColorListByProgress and the icon from getAchiveImgByProgress, which use the
 * same bands.
 */
package net.dalmefen.activity.steaminfo

import android.graphics.Color
import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import net.dalmefen.utils.setCustomGradientProgressDrawable
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class SteamInfoDataGridAdapter(
    datas: MutableList<MyGameEntity>
) : BaseQuickAdapter<MyGameEntity, BaseViewHolder>(R.layout.item_mine_info_data_grid, datas) {

    /**
     * Shared by every cell. It stays false until setNewData(datas, isSteam) is called; the
     * single-argument setNewData inherited from the base adapter leaves it unchanged.
     */
    private var isSteam: Boolean = false

    override fun convert(helper: BaseViewHolder, item: MyGameEntity) {
        helper.getView<RoundImageView>(R.id.item_steaminfo_grid_data_img)?.showImage(mContext, item.gameImgHigh, R.mipmap.game_default)
        helper.setText(R.id.item_steaminfo_grid_data_title, item.gameName)
        helper.setText(R.id.item_steaminfo_grid_data_alltime, item.allTime)//总时长
        helper.setText(R.id.item_steaminfo_grid_data_twoweektime, item.weekTime)//近两周时长

        // A null or blank rank maps to 0, which selects the first-band icon, ic_achive_5.
        helper.setImageResource(R.id.item_steaminfo_grid_hon_levelimg, getAchiveImgByProgress(item.rank?.takeIf(String::isNotBlank)?.toInt()?:0))//等级图标

        // setGone(id, true) makes the view visible, so the achievement icon is shown and loaded
        // only when isAchievement is 1.
        when(item.isAchievement){
            1 -> {//该游戏有成就
                helper.setGone(R.id.item_steaminfo_grid_steam_levelimg, true)
                helper.getView<ImageView>(R.id.item_steaminfo_grid_steam_levelimg).showImage(mContext, item.achievementImg)//成就图标
            }
            else -> helper.setGone(R.id.item_steaminfo_grid_steam_levelimg, false)
        }

        helper.setText(R.id.item_steaminfo_grid_steam_levetxt1, if (item.achievementNum.isNullOrBlank()) "" else item.achievementNum)//成就数量
        helper.setText(R.id.item_steaminfo_grid_steam_levetxt2, if (item.achievementTotal.isNullOrBlank()) "" else "/${item.achievementTotal}")//成就总数

        // At most one of these three views is visible. With isEvlate true, only the score can
        // show, and only when isSteam is false. Otherwise isSteam picks the level block (true) or
        // the level icon (false). For example, isEvlate null with isSteam false leaves only the
        // level icon.
        helper.setGone(R.id.item_steaminfo_grid_data_score, (item.isEvlate ?: false) && !isSteam)
        helper.setGone(R.id.item_steaminfo_grid_hon_levelll, (item.isEvlate != true) && isSteam)
        helper.setGone(R.id.item_steaminfo_grid_hon_levelimg, (item.isEvlate != true) && !isSteam)

        val progressbar = helper.getView<ProgressBar>(R.id.item_steaminfo_grid_data_progress)
        progressbar.progress = item.rank?.takeIf(String::isNotBlank)?.toInt() ?: 0
        progressbar.setCustomGradientProgressDrawable(mContext, getColorListByProgress(item.rank?.takeIf(String::isNotBlank)?.toInt() ?: 0))

    }

    /**
     * 根据进度来做进度条颜色渐变
     *
     * @param progress 进度
     * @return 颜色数组
     */
    private fun getColorListByProgress(progress: Int): IntArray {
        // The bands are inclusive and 20 wide; anything above 80 or below 0 takes the last pair.
        return when(progress){
            in 0..20 -> intArrayOf(Color.parseColor("#41D058"), Color.parseColor("#41D058"))
            in 21..40 -> intArrayOf(Color.parseColor("#46CCFF"), Color.parseColor("#229DFF"))
            in 41..60 -> intArrayOf(Color.parseColor("#C471FB"), Color.parseColor("#9C3EF5"))
            in 61..80 -> intArrayOf(Color.parseColor("#FF56B7"), Color.parseColor("#F2158F"))
            else -> intArrayOf(Color.parseColor("#FFA848"), Color.parseColor("#F97219"))
        }
    }

    public fun setNewData(datas: MutableList<MyGameEntity>, isSteam: Boolean){
        // The flag is set before super.setNewData so the rebinding of the new list already reads
        // the new mode.
        this.isSteam = isSteam
        super.setNewData(datas)
    }

    /**
     * 根据进度选择等级图标
     *
     * @param progress 进度
     * @return 等级图片
     */
    private fun getAchiveImgByProgress(progress: Int): Int {
        // The icon number runs opposite to progress. 0..20 gives ic_achive_5, while 81 or more, or
        // a negative value, gives ic_achive_1; a rank of 50 gives ic_achive_3.
        return when(progress){
            in 0..20 -> R.mipmap.ic_achive_5
            in 21..40 -> R.mipmap.ic_achive_4
            in 41..60 -> R.mipmap.ic_achive_3
            in 61..80 -> R.mipmap.ic_achive_2
            else -> R.mipmap.ic_achive_1
        }
    }
}

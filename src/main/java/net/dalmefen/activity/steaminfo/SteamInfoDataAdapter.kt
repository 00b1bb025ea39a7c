/*
 * Binds each MyGameEntity to a list row with cover art, name, total and recent play time,
 * achievement counts and a rank progress bar. BaseQuickAdapter calls convert once per bound row.
 * The rank string is parsed twice: once for the bar's value and once for its gradient, which
 * getColorListByProgress picks by band.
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

class SteamInfoDataAdapter(
    datas: MutableList<MyGameEntity>
) : BaseQuickAdapter<MyGameEntity, BaseViewHolder>(R.layout.item_steam_info_data, datas) {

    override fun convert(helper: BaseViewHolder, item: MyGameEntity) {
        helper.getView<RoundImageView>(R.id.item_steaminfo_data_img)?.showImage(mContext, item.gameImg, R.mipmap.game_default)
        helper.setText(R.id.item_steaminfo_data_title, item.gameName)
        helper.setText(R.id.item_steaminfo_data_alltime, item.allTime)//总时长
        helper.setText(R.id.item_steaminfo_data_twoweektime, item.weekTime)//近两周时长

        // In BaseViewHolder.setGone, true shows the view and false hides it. The achievement icon
        // is therefore shown and loaded only when isAchievement is 1; any other value, null
        // included, hides it.
        when(item.isAchievement){
            1 -> {//该游戏有成就
                helper.setGone(R.id.item_steaminfo_steam_levelimg, true)
                helper.getView<ImageView>(R.id.item_steaminfo_steam_levelimg).showImage(mContext, item.achievementImg)//成就图标
            }
            else -> helper.setGone(R.id.item_steaminfo_steam_levelimg, false)
        }

        // A null or blank count shows as empty text, and the slash comes only with a present
        // total. For example, 12 of 40 reads "12" and "/40".
        helper.setText(R.id.item_steaminfo_steam_levetxt1, if (item.achievementNum.isNullOrBlank()) "" else item.achievementNum)//成就数量
        helper.setText(R.id.item_steaminfo_steam_levetxt2, if (item.achievementTotal.isNullOrBlank()) "" else "/${item.achievementTotal}")//成就总数

        // When isEvlate is true, the score view shows and the level block hides; false or null
        // does the opposite, so exactly one of the two is visible.
        helper.setGone(R.id.item_steaminfo_data_score, item.isEvlate ?: false)
        helper.setGone(R.id.item_steaminfo_hon_levelll, item.isEvlate != true)

        val progressbar = helper.getView<ProgressBar>(R.id.item_steaminfo_data_progress)
        // A null or blank rank becomes 0, which leaves the bar empty and puts it in the first
        // color band.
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
        // Bands are inclusive, so 20 falls in the first and 21 in the second. Values above 80 and
        // any negative value take the last pair. The first band repeats one color, which gives a
        // flat bar.
        return when(progress){
            in 0..20 -> intArrayOf(Color.parseColor("#41D058"), Color.parseColor("#41D058"))
            in 21..40 -> intArrayOf(Color.parseColor("#46CCFF"), Color.parseColor("#229DFF"))
            in 41..60 -> intArrayOf(Color.parseColor("#C471FB"), Color.parseColor("#9C3EF5"))
            in 61..80 -> intArrayOf(Color.parseColor("#FF56B7"), Color.parseColor("#F2158F"))
            else -> intArrayOf(Color.parseColor("#FFA848"), Color.parseColor("#F97219"))
        }
    }
}

/*
 * Binds each MyGameEntity into an item_mine_info_data row. setNewData records whether the list
 * holds Steam data, and each bind reads that flag to choose which level and online-count views
 * show. The score string drives the achievement icon and the rating bar. The rank string drives
 * the progress value and its gradient colours. Both are bucketed in steps of 20.
 */
package net.dalmefen.fragment.my.mineinfo

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.setCustomGradientProgressDrawable
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.startbar.NiceRatingBar

class MineInfoDataAdapter(datas: MutableList<MyGameEntity>) :
    BaseQuickAdapter<MyGameEntity, BaseViewHolder>(R.layout.item_mine_info_data, datas) {

    override fun convert(helper: BaseViewHolder, item: MyGameEntity) {
       val imgView =  helper.getView<RoundImageView>(R.id.item_mine_info_data_img)
        imgView?.let {
            it.showImage(
                this.mContext
                ,item?.gameImg
                ,R.mipmap.game_default
            )
        }
        //用户等级
        helper.setImageResource(R.id.item_mine_info_hon_levelimg,getAchiveImgByProgress(                item?.score?.run {
            // Score must be blank or a numeric string. Blank or null gives 0, and anything else
            // non-numeric makes toFloat throw NumberFormatException.
            if (this.isBlank())
                0
            else
                this.toFloat().toInt()
        } ?: 0))
        //在线人数
        helper.setText(R.id.item_mine_info_data_onlinecount,item?.onlineNum)
        // The online-count row shows only for Steam lists with a non-blank onlineNum.
        helper.setGone(R.id.item_mine_info_data_onlinecount_ll,!item?.onlineNum.isNullOrBlank()&&isSteam)
        //游戏标题
        helper.setText(R.id.item_mine_info_data_title,item?.gameName)
        //所有游戏时间
        helper.setText(R.id.item_mine_info_data_alltime,item?.allTime)
        //两周游戏时间
        helper.setText(R.id.item_mine_info_data_twoweektime,item?.weekTime)
        //  是否有成就图片
        if (item?.isAchievement==1) {
            // Only isAchievement equal to 1 shows the image; 0, null or any other value hides it.
            helper.setGone(R.id.item_mine_info_steam_levelimg, true)
            (helper.getView<View>(R.id.item_mine_info_steam_levelimg) as ImageView).showImage(
                mContext,item.achievementImg
            )
        } else {
            helper.setGone(R.id.item_mine_info_steam_levelimg, false)
        }
        //已获得成就数
        helper.setText(R.id.item_mine_info_steam_levetxt1,
            item?.achievementNum?.run {
                // Blank gives empty text, and a null achievementNum falls to the elvis below,
                // which also gives empty text.
                if(this.isBlank())""
                else  item.achievementNum
        } ?: "")
        //成就总数
        helper.setText(R.id.item_mine_info_steam_levetxt2,
            item?.achievementTotal?.run {
                // A non-blank total gets a leading slash, so counts 12 and 40 read as 12 and /40
                // side by side.
                if(this.isNullOrBlank())""
                else  "/"+item.achievementTotal
        } ?: "")
        //评分是否显示
        helper.setGone(R.id.item_mine_info_data_score,item?.isEvlate?:false)
        //评分
        if (item?.isEvlate==true) {
            // Runs only when isEvlate is true; a null isEvlate counts as false and hides the bar
            // above.
            helper.getView<NiceRatingBar>(R.id.item_mine_info_data_score)?.let {
                it.setRating(item.score?.run {
                    if (isBlank())
                        0f
                    else
                        toFloat()
                } ?: 0f)
            }
        }
        //是否有等级等图片
        helper.setGone(
            R.id.item_mine_info_hon_levelll
            ,item?.isEvlate != true &&isSteam
        )
        // With isEvlate not true, Steam rows show the level group and other rows show the
        // score-based icon; with isEvlate true both are hidden.
        helper.setGone(
            R.id.item_mine_info_hon_levelimg
            ,item?.isEvlate != true &&!isSteam
        )
        //进度条
        val progressBar = helper.getView<ProgressBar>(R.id.item_mine_info_data_progress)
        // Rank goes through toInt, so a decimal string like 45.5 throws NumberFormatException,
        // unlike score, which is parsed with toFloat.
        progressBar.progress = item?.rank?.run {
            if (isBlank())
                0
            else
                toInt()
        } ?: 0
        // Rank is parsed again here for the colours; for example, rank 35 falls in 21..40 and
        // gives the blue pair.
        setCustomGradientProgressDrawable(progressBar,this.mContext, getColorListByProgress(item?.rank?.run {
            if (isBlank())
                0
            else
                toInt()
        } ?: 0))
    }

    /**
     * 根据进度设置进度条的进度颜色
     */
    private fun getColorListByProgress(progress: Int):  IntArray {
        // Ranges are inclusive; negatives and anything over 80 fall to the orange pair, and 0..20
        // repeats one green for a flat bar.
        return when(progress){
            in 0..20->
                intArrayOf(
                    Color.parseColor("#41D058")
                    ,Color.parseColor("#41D058")
                )
            in 21..40->
                intArrayOf(
                    Color.parseColor("#46CCFF")
                    ,Color.parseColor("#229DFF")
                )
            in 41..60->
                intArrayOf(
                    Color.parseColor("#C471FB")
                    ,Color.parseColor("#9C3EF5")
                )
            in 61..80->
                intArrayOf(
                    Color.parseColor("#FF56B7")
                    ,Color.parseColor("#F2158F")
                )
            else->
                intArrayOf(
                    Color.parseColor("#FFA848")
                    ,Color.parseColor("#F97219")
                )
        }
    }

    /**
     * The flag is stored before super.setNewData so rows bound for the new list read it; calling
     * with the list alone resets isSteam to false.
     */
    fun setNewData(datas: List<MyGameEntity>,isSteam:Boolean = false) {
        this.isSteam = isSteam
        super.setNewData(datas)
    }

    private var isSteam = false

    /**
     * 根据进度设置成就图标
     */
    private fun getAchiveImgByProgress(progress: Int): Int {
        // Higher values give lower-numbered icons: score 73.5 truncates to 73, lands in 61..80 and
        // gives ic_achive_2, while negatives fall to ic_achive_1.
        return when(progress){
            in 0..20-> R.mipmap.ic_achive_5
            in 21..40-> R.mipmap.ic_achive_4
            in 41..60-> R.mipmap.ic_achive_3
            in 61..80-> R.mipmap.ic_achive_2
            else-> R.mipmap.ic_achive_1
        }
    }

}

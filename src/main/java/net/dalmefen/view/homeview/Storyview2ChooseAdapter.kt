/*
 * Draws each answer as a VoteProgress bar in item_storyview2, passing its share of the total
 * votes, the over flag and isHigh. Both fields are read at bind time, so callers set them before
 * setNewData.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newfollow.AnswersEntity
import net.dalmefen.utils.LogUtil

/**
 *根据是否是用户点击或是已结束展示不同状态
 */
class Storyview2ChooseAdapter (datas: List<AnswersEntity>) :
BaseQuickAdapter<AnswersEntity, BaseViewHolder?>(datas) {
    /**
     * While this is 0, every row gets a share of 0 rather than dividing by zero.
     */
    var mVoteTotalNum = 0
    var mIsvoer:Int = 0
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {

        val view: View = mLayoutInflater.inflate(R.layout.item_storyview2, parent, false)

        return view
    }

    override fun convert(helper: BaseViewHolder?, item: AnswersEntity?) {
        // The share is voteNum over the total, for example 3 votes of 12 gives 0.25; a missing
        // voteNum counts as 0.
        val mVoteProgress = helper?.getView(R.id.item_voteprogress) as VoteProgress?
        val prent = if (mVoteTotalNum == 0) 0f else (item?.voteNum?.toFloat() ?: 0f) / mVoteTotalNum//投票/总票
        LogUtil.d("StoryviewChooseAdapter","prent:$prent，item?.voteNum${item?.voteNum},mVoteTotalNum$mVoteTotalNum")
        item?.apply {
            // A missing isHigh is passed as 0.
            mVoteProgress?.setPercent(prent,item,mIsvoer,isHigh?.toInt()?:0)
        }

    }
    /**
     * Only stores the value and does not redraw rows; it takes effect on the next bind.
     */
    fun setVoteTotalNum(voteTotalNum:Int){
        mVoteTotalNum = voteTotalNum;
    }

    fun setIsover(isvoer:Int){
        this.mIsvoer = isvoer
    }

}

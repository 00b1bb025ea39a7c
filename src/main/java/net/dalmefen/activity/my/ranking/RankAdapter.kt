/*
 * Binds ranking entries to list rows, inflating one of two layouts by the item's type: SPECIAL
 * entries get the top-three layout, NORMAL entries get the plain row. convert reads the holder's
 * view type and, for special rows, picks a medal image by rank before handing off to
 * setViewContent, which fills that layout's views. Normal rows are filled inline with a
 * zero-padded rank, a circular avatar, the nickname and the duration text. Both paths load avatars
 * through showImageCircle with the adapter's mContext.
 */
package net.dalmefen.activity.my.ranking

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle

class RankAdapter(datas: MutableList<UserRankInfo>, var activity: Activity) : BaseMultiItemQuickAdapter<UserRankInfo, BaseViewHolder>(datas) {

    /**
     * Maps each item type constant to the row layout inflated for it, so every type an entry can
     * report needs an entry here.
     */
    init {
        addItemType(UserRankInfo.SPECIAL, R.layout.item_rank_three)
        addItemType(UserRankInfo.NORMAL, R.layout.item_rank_head)
    }

    override fun convert(helper: BaseViewHolder?, item: UserRankInfo?) {
        when(helper?.itemViewType){
            UserRankInfo.SPECIAL ->{
                // Only ranks 1, 2 and 3 fill a special row; any other rank matches no branch and
                // nothing is bound.
                when (item?.rank) {
                    1 -> {
                        setViewContent(helper, item, R.color.black_666, R.mipmap.rank_one, View.VISIBLE)
                    }
                    2 -> {
                        setViewContent(helper, item, R.color.black_666, R.mipmap.rank_two, View.GONE)
                    }
                    3 -> {
                        setViewContent(helper, item, R.color.black_666, R.mipmap.rank_three, View.GONE)
                    }
                }
            }
            UserRankInfo.NORMAL ->{
                // The rank must be non-null here because of the !! check; ranks below 10 are
                // padded to two digits, so rank 7 shows "07" and rank 12 shows "12".
                if(item?.rank!! < 10){
                    helper?.setText(R.id.item_rank_rank_tv,"0"+item?.rank)
                }else{
                    helper?.setText(R.id.item_rank_rank_tv,""+item?.rank)
                }
                // Concatenating with an empty string turns a null headPortrait into the text
                // "null" rather than passing null on.
                helper?.getView<ImageView>(R.id.item_rank_head_iv)?.showImageCircle(mContext,""+item?.headPortrait)
                helper?.setText(R.id.item_rank_name_tv, item?.nickname)
                helper?.setText(R.id.item_rank_time_tv, item?.duration)
            }
        }
    }







    /**
     * Fills a top-three row: the crown drawable becomes the rank view's background, then the
     * circular avatar, nickname, duration, and a name color resolved through the activity's
     * resources.
     */
    private fun setViewContent(helper: BaseViewHolder?
                               , item: UserRankInfo?,
                               textColor: Int,
                               crown: Int,
                               states: Int) {
        helper?.getView<ImageView>(R.id.item_rank_three_rank_tv)?.setBackground(mContext.getDrawable(crown))
        helper?.getView<ImageView>(R.id.item_rank_three_head_iv)?.showImageCircle(mContext,""+item?.headPortrait)
        helper?.setText(R.id.item_rank_three_name_tv, item?.nickname)
        helper?.setTextColor(R.id.item_rank_three_name_tv, activity.resources.getColor(textColor))
        helper?.setText(R.id.item_rank_three_time_tv, item?.duration)
    }
}

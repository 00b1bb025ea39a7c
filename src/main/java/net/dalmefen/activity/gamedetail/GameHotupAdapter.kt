/*
 * Binds each recommended-up bean to a row showing name, level, an avatar with a default head image
 * and a follow icon. Root and follow button are child-click targets, so the owner tells them apart
 * by view id. After a follow change, updateData writes the new flag into the data list and redraws
 * only that row.
 */
package net.dalmefen.activity.gamedetail

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.utils.showImage

/**
 * 游戏详情 热门up主
 */
class GameHotupAdapter(datas: MutableList<RecommendUpListBean>) : BaseQuickAdapter<RecommendUpListBean, BaseViewHolder>(R.layout.item_game_hotup, datas) {

    override fun convert(helper: BaseViewHolder?, item: RecommendUpListBean?) {
        helper?.getView<TextView>(R.id.item_gameup_name_tv)?.text = item?.upName
        helper?.getView<TextView>(R.id.item_gameup_des_tv)?.text = item?.upLevel

        helper?.getView<ImageView>(R.id.item_gameup_head_iv)?.showImage(mContext, item?.headPortrait, R.mipmap.ic_default_head)

        // Only exactly "1" draws the followed background. "0", any other value or a null item
        // draws the unfollowed one.
        if (item?.isFollow=="1"){ //0：没有关注 1：已经关注
            helper?.getView<ImageView>(R.id.item_gamefollow)?.background = mContext?.getDrawable(R.mipmap.game_follow)
        }else{
            helper?.getView<ImageView>(R.id.item_gamefollow)?.background = mContext?.getDrawable(R.mipmap.game_nofollow)
        }

        helper?.addOnClickListener(R.id.item_gameup_root)
        helper?.addOnClickListener(R.id.item_gamefollow)
    }

    /**
     * 更新数据
     */
    fun updateData(position:Int,isFollow:String){
        // position must be a valid index into mData, or this throws before any redraw. The bean is
        // changed in place.
        mData[position].isFollow =isFollow
        // Rebinds just this row through convert, so the follow icon picks up the new flag.
        notifyItemChanged(position)
    }
}

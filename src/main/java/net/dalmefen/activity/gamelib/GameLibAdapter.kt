/*
 * Binds each game record into the item_gamelib row: rounded icon, title and type label. The whole
 * row is registered as a child-click target, so the activity's item-child listener opens the game
 * detail.
 */
package net.dalmefen.activity.gamelib

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner

class GameLibAdapter(datas: MutableList<DataBean>) :
    BaseQuickAdapter<DataBean,BaseViewHolder>(datas){
    //单独item布局
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
           // Ignores layoutResId and always inflates item_gamelib without attaching it to parent.
           return mLayoutInflater.inflate(R.layout.item_gamelib, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: DataBean?) {
        if (item!=null){
            val iconurl = item.iconurl
            // A blank or missing icon URL skips loading, leaving whatever the view already shows.
            if (!iconurl.isNullOrBlank()&&helper!=null){
                helper.getView<ImageView>(R.id.item_gamelib_bg)?.run {
                    showImageCorner(this,mContext,iconurl,2f,R.mipmap.default_my_icon)
                }
            }
        }
        helper?.setText(R.id.item_gamelib_title,item?.title)
        helper?.setText(R.id.item_gamelib_type,item?.gameType)
        helper?.addOnClickListener(R.id.rootview)
    }


}

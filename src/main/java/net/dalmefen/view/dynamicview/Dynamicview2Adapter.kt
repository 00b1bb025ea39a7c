/*
 * Binds image URL strings to picture cells whose height is set from gridWidth. Each bound cell's
 * item view is kept in viewList, and setNewData empties that set before the base adapter swaps in
 * the new data.
 */
package net.dalmefen.view.dynamicview

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.cbman.roundimageview.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

//动态图片
class Dynamicview2Adapter(list: MutableList<String>, val gridWidth: Float, var context: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(list) {
    /**
     * layoutResId is ignored, so every row inflates item_dynamic_listpic.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_dynamic_listpic, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<RoundImageView>(R.id.iv_itemlistdybanic_pic)?.let {
            val l2 = it.layoutParams
            // gridWidth is truncated toward zero: 120.7f gives a height of 120 px.
            l2.height = gridWidth.toInt()
            it.layoutParams = l2

            it.showImage(context, item, R.mipmap.default_my_icon)
        }

        // Lets taps on the picture reach the host through the adapter's item-child click listener.
        helper?.addOnClickListener(R.id.iv_itemlistdybanic_pic)
        helper?.itemView?.let {
            // Being a set, viewList holds each item view once, however often it is rebound.
            viewList.add(it)
        }
    }
    private val viewList = mutableSetOf<View>()
    /**
     * Clearing first drops the views collected for the old data.
     */
    override fun setNewData(data: MutableList<String>?) {
        viewList.clear()
        super.setNewData(data)
    }

}

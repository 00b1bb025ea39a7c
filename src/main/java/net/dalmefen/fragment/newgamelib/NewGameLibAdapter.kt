/*
 * Binds each NewDataBean to one row of a BaseQuickAdapter list: convert loads the icon with 2F
 * rounded corners and a default_my_icon placeholder, fills the title, hw_is_score and gameType
 * text, and sends rootview taps to the adapter's item-child click listener.
 */
package net.dalmefen.fragment.newgamelib

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner

class NewGameLibAdapter(datas: MutableList<NewDataBean>) : BaseQuickAdapter<NewDataBean, BaseViewHolder>(datas) {


    /**
     * Ignores layoutResId, so every row inflates item_newglib, using parent for layout params
     * without attaching to it.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view = mLayoutInflater.inflate(R.layout.item_newglib, parent, false)
        return view
    }

    override fun convert(helper: BaseViewHolder?, item: NewDataBean?) {
        var urlimg = item?.iconurl
        // A null, empty or whitespace-only URL, or a null helper, skips image loading, but the
        // text binding below still runs.
        if (urlimg != null && !urlimg.isNullOrBlank() && helper != null) {
            val mItemGameImg =
                helper.getView<ImageView?>(R.id.item_newgamelib_bg)
            if (mItemGameImg != null) {
                showImageCorner(
                    mItemGameImg,
                    mContext,
                    urlimg,
                    2F,
                    R.mipmap.default_my_icon
                )
            }

        }

        helper?.setText(R.id.item_newgamelib_title, item?.title)
        helper?.setText(R.id.item_newgamelib_start, item?.hw_is_score)
        helper?.setText(R.id.item_newgamelib_type, item?.gameType)


        helper?.addOnClickListener(R.id.rootview)
    }
}

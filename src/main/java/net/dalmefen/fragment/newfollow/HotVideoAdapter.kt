/*
 * Binds each VodeoBeanData into an item_hotvideo_game row, showing picurl as the cover and
 * browsenum as the view count, and registers the row root as a child click target.
 */
package net.dalmefen.fragment.newfollow

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

/**
 *@类描述：热点 转播分区
 */
class HotVideoAdapter(data: List<VodeoBeanData>) : BaseQuickAdapter<VodeoBeanData, BaseViewHolder>(R.layout.item_hotvideo_game, data) {

    override fun convert(helper: BaseViewHolder?, item: VodeoBeanData?) {
        //设置cover url
        helper?.getView<ImageView>(R.id.item_hotvideo_bg)?.showImage(mContext, item?.picurl)
        //设置browse count
        helper?.setText(R.id.hot_seecount, item?.browsenum)

        helper?.addOnClickListener(R.id.item_hotvideo_root)

    }


}

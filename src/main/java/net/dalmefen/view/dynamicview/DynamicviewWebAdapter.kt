/*
 * Binds each LinksNewEntity to a row that shows only its imgIcon, with webicon as the placeholder
 * image.
 */
package net.dalmefen.view.dynamicview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.story.LinksNewEntity
import net.dalmefen.utils.showImage

/**
 *动态网址列表
 */
class DynamicviewWebAdapter(list: MutableList<LinksNewEntity>) : BaseQuickAdapter<LinksNewEntity, BaseViewHolder>(list) {
    /**
     * layoutResId is ignored; every row uses item_dynamic_web.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_dynamic_web, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: LinksNewEntity?) {
        helper?.getView<ImageView>(R.id.iv_item_webicon)?.showImage(mContext, item?.imgIcon, R.mipmap.webicon)

        // Taps on the icon reach the host through the adapter's item-child click listener.
        helper?.addOnClickListener(R.id.iv_item_webicon)
    }


}

/*
 * Renders ExclusiveBean rows via BaseQuickAdapter: each row inflates item_guideexclusive and shows
 * the item's title and img. It also registers its root view, so clicks reach the adapter's
 * child-click listener.
 */
package net.dalmefen.fragment.newguide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class NewGudieExclusiveAdapter(data: MutableList<ExclusiveBean>) : BaseQuickAdapter<ExclusiveBean, BaseViewHolder>(data) {

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        // The layoutResId argument is ignored; passing false lets parent supply layout params
        // without attaching the view.
        return mLayoutInflater.inflate(R.layout.item_guideexclusive, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ExclusiveBean?) {
        helper?.apply {
            setText(R.id.item_guideexclusive_tv, item?.title)
            getView<ImageView>(R.id.item_guideexclusive_iv)?.run {
                showImage(mContext, item?.img, R.mipmap.banner_defaut)
            }
            addOnClickListener(R.id.item_guideexclusive_root)
        }
    }
}

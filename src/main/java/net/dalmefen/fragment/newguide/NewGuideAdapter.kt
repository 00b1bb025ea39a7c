/*
 * Binds each ArticlesEntity to the item_guide row, setting its title, its upload day and its icon
 * image, with banner_defaut as the fallback image. It registers the row root for child clicks so
 * that the activity's listener receives the taps.
 */
package net.dalmefen.fragment.newguide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class NewGuideAdapter( data: MutableList<ArticlesEntity>) :
    BaseQuickAdapter<ArticlesEntity, BaseViewHolder>(data)
{
    /**
     * Always inflates item_guide, whatever layoutResId the base class passes in.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return mLayoutInflater.inflate(R.layout.item_guide, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ArticlesEntity?) {
        helper?.apply {
            setText(R.id.item_guide_title, item?.content)
            getView<ImageView>(R.id.item_guide_bg)?.showImage(mContext,item?.icon, R.mipmap.banner_defaut)
            setText(R.id.item_guide_time,item?.uploadDay)
            addOnClickListener(R.id.item_guide_root)
        }
    }
}

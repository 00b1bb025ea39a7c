/*
 * Binds ContentBeanX entries to item_rankview0 rows, each with a background image, a title and a
 * click target on rootview. The super constructor used here takes no layout id, so getItemView
 * inflates the row layout itself.
 */
package net.dalmefen.view.homeview

import android.view.ViewGroup
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBeanX
import net.dalmefen.utils.showImage

class Rankview0Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(datas) {
    /**
     * layoutResId is ignored and item_rankview0 is always inflated. attachToRoot is false so that
     * RecyclerView attaches the row itself.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_rankview0, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        item?.run {
            // Setting the placeholder here resets a recycled row whose image came from an earlier
            // bean, because a null or blank miniPic skips the load below.
            if (miniPic.isNullOrBlank()) {
                helper?.getView<ImageView>(R.id.item_rankbgiv)?.setImageResource(R.mipmap.game3_default)
            }
            miniPic?.run {
                // A null or blank miniPic skips loading, and the view shows the placeholder.
                // game3_default is the placeholder passed to showImage.
                if (this.isNotBlank() && helper != null) {
                    helper.getView<ImageView>(R.id.item_rankbgiv)
                        ?.showImage(
                            mContext,
                            this,
                            R.mipmap.game3_default
                        )
                }
            }
        }
        // Runs even when item is null, in which case a null title is passed.
        helper?.setText(R.id.item_ranknametv, item?.title)
        // The owning view's OnItemChildClickListener receives taps on rootview only because they
        // are registered here.
        helper?.addOnClickListener(R.id.rootview)
    }


}

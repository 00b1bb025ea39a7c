/*
 * Binds ContentBean entries to the item_ranksview5 grid cells used by RankView5. Each cell has a
 * rounded-corner image, a name and a click target on rootview. getItemView inflates the cell
 * layout itself because the super constructor is given no layout id.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.utils.showImageCorner

class Rankview5Adapter(datas: List<ContentBean>) :
    BaseQuickAdapter<ContentBean, BaseViewHolder>(datas) {

    /**
     * Always inflates item_ranksview5 and ignores layoutResId. attachToRoot is false, so
     * RecyclerView attaches the cell.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_ranksview5, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ContentBean?) {
        item?.run {
            // Only null counts as missing here, whereas Rankview0Adapter also treats a blank
            // miniPic as missing.
            if (miniPic == null) {
                helper?.getView<ImageView>(R.id.item_rank5_bg)?.setImageResource(R.mipmap.banner_defaut)
            }
            miniPic?.run {
                // A null miniPic shows the placeholder above; a blank string is still passed on. The
                // value 2f is passed as the corner argument.
                if (helper != null) {
                    helper.getView<ImageView>(R.id.item_rank5_bg)?.showImageCorner(
                        mContext,
                        this,
                        2f,
                        R.mipmap.banner_defaut
                    )
                }
            }
        }
        // A null item still reaches this call and sets a null title.
        helper?.setText(R.id.item_rank5_name, item?.title)
        // RankView5's click handler matches this rootview id to open the entry.
        helper?.addOnClickListener(R.id.rootview)
    }
}

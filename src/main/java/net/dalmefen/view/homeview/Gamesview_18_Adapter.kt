/*
 * Binds each ContentBeanX to an item_gamesview10 row with a miniPic image, a rank badge for the
 * first three rows and a cleaned title.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showImageCorner
import org.jetbrains.anko.backgroundResource

class Gamesview_18_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview10, datas) {
    /**
     * Tag read only by the position debug line in convert.
     */
    var TAG = "Gamesview10Adapter"
    /**
     * When helper is null nothing is bound, and a null item or miniPic sends an empty URL.
     */
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        helper?.getView<ImageView>(R.id.gamepic_hor)?.also {
            showImageCorner(
                it,
                mContext,
                item?.miniPic ?: "",
                6f,
                R.drawable.bakgroud_white_half_shape
            )
        }
        LogUtil.d(TAG, "position${helper?.position}")
        helper?.getView<ImageView>(R.id.gametop_iv)?.also {
            // Visibility is true only for layoutPosition 0, 1 or 2, and from position 3 on the
            // badge is hidden though gamgtop_1 is still set.
            it.setVisible(helper.layoutPosition <= 2)
            it.backgroundResource =
                when (helper.layoutPosition) {
                    0 -> R.mipmap.gamgtop_1
                    1 -> R.mipmap.gamgtop_2
                    2 -> R.mipmap.gamgtop_3
                    else -> R.mipmap.gamgtop_1
                }

        }
        // The full-width "（Steam）" suffix is removed, e.g. "Foo（Steam）" becomes "Foo".
        helper?.setText(R.id.gameinfo_title, item?.title?.replace("（Steam）", ""))

    }
}

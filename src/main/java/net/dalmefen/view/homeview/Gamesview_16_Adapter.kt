/*
 * Binds each ContentBeanX to an item_gamesview10 row with a miniPic image, a top-three rank badge
 * and a title with "（Steam）" stripped.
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

class Gamesview_16_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview10, datas) {
    /**
     * Tag used only by the position debug line in convert.
     */
    var TAG = "Gamesview10Adapter"
    /**
     * A null helper skips every step, and a null item passes an empty image URL.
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
            // The flag is true only for layoutPosition 0 to 2, so at position 5 it is false while
            // the else branch still assigns gamgtop_1.
            it.setVisible(helper.layoutPosition <= 2)
            it.backgroundResource =
                when (helper.layoutPosition) {
                    0 -> R.mipmap.gamgtop_1
                    1 -> R.mipmap.gamgtop_2
                    2 -> R.mipmap.gamgtop_3
                    else -> R.mipmap.gamgtop_1
                }

        }
        // "Foo（Steam）" is shown as "Foo", and a null title stays null.
        helper?.setText(R.id.gameinfo_title, item?.title?.replace("（Steam）", ""))

    }
}

/*
 * Binds ContentBeanX items to ranked rows. Each row shows a rounded picture, a title and a
 * top-three badge that is chosen by the row's layout position. Taps on the row root reach the
 * adapter's item-child-click listener.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImageCorner

class Gamesview10Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(datas) {

    var TAG = "Gamesview10Adapter"

    /**
     * Ignores layoutResId and always inflates item_gamesview10.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return mLayoutInflater.inflate(R.layout.item_gamesview10, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {

        // A null or blank miniPic skips loading and shows the placeholder. Otherwise the image is
        // drawn with a corner value of 6f.
        if (item?.miniPic.isNullOrBlank()) helper?.getView<ImageView>(R.id.gamepic_hor)?.setImageResource(R.drawable.bakgroud_white_half_shape)
        item?.miniPic?.let {
            if (!it.isBlank()) {
                helper?.getView<ImageView>(R.id.gamepic_hor)
                    ?.let { it1 ->
                        showImageCorner(
                            it1,
                            mContext,
                            it,
                            6f,
                            R.drawable.bakgroud_white_half_shape
                        )
                    }
            }
        }

        // Logs helper.position, while the badge below is chosen by layoutPosition.
        LogUtil.d(TAG, "position" + helper?.position)

        // Positions start at zero, so rows 0, 1 and 2 get gamgtop_1, gamgtop_2 and gamgtop_3. The
        // fourth row, at position 3, falls to else. The badge is set as the ImageView's
        // background.
        when (helper?.layoutPosition) {
            0 -> {
                helper?.getView<ImageView>(R.id.gametop_iv)?.apply {
                    background = mContext?.getDrawable(R.mipmap.gamgtop_1)
                    visibility = View.VISIBLE
                }
            }
            1 -> {
                helper?.getView<ImageView>(R.id.gametop_iv)?.apply {
                    background = mContext?.getDrawable(R.mipmap.gamgtop_2)
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                helper?.getView<ImageView>(R.id.gametop_iv)?.apply {
                    background = mContext?.getDrawable(R.mipmap.gamgtop_3)
                    visibility = View.VISIBLE
                }
            }
            else -> {
                // A recycled holder may still show a badge from an earlier top-three bind, so
                // every lower row hides it here.
                helper?.getView<ImageView>(R.id.gametop_iv)?.apply {
                    visibility = View.GONE
                }
            }
        }

        helper?.setText(R.id.itemgames_title, item?.title)
        // Registers the row root for child clicks.
        helper?.addOnClickListener(R.id.item_gameview4_root)

    }
}

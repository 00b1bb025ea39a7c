/*
 * Shows a list of AttentionNobady entries in item_focus_nobody rows. Each row gets a nickname, a
 * circular avatar and a focus button whose colour and label follow focusStatus. Taps on that
 * button are registered as child clicks, so the owner of the adapter handles them.
 */
package net.dalmefen.fragment.videos

import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle
import org.jetbrains.anko.backgroundResource

class MultVideoFocusAdapter(datas: MutableList<AttentionNobady>) : BaseQuickAdapter<AttentionNobady, BaseViewHolder>(R.layout.item_focus_nobody, datas) {

    override fun convert(helper: BaseViewHolder?, item: AttentionNobady?) {
        helper?.apply {
            setText(R.id.item_nobody_name, item?.nickname)

            helper.getView<ImageView>(R.id.item_nobody_head)?.apply {
                // A missing headportrait is passed as an empty string rather than null.
                showImageCircle(this, mContext, item?.headportrait ?: "")
            }

            // Without this registration, taps on the button never reach the adapter's child click
            // listener.
            addOnClickListener(R.id.item_nobody_focus)
            // The !! throws a NullPointerException if the item or its focusStatus is null. Both
            // branches set the background and the text, so a recycled row never keeps the previous
            // item's button state.
            if (item?.focusStatus!!) {
                helper.getView<Button>(R.id.item_nobody_focus).apply {
                    backgroundResource = R.drawable.bg_cor13_b3ecbc
                    text = mContext.getString(R.string.video_focused)
                }
            } else {
                helper.getView<Button>(R.id.item_nobody_focus).apply {
                    backgroundResource = R.drawable.bg_cor13_41d058
                    text = mContext.getString(R.string.goodlook_focus)
                }
            }
        }
    }
}

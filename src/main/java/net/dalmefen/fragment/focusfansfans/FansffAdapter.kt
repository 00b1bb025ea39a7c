/*
 * Binds each user entry to an item_focusfans row with a circular avatar, the nickname and a status
 * button. The button's visibility follows isMyStatus, and its label and background follow
 * mutualAttention. Clicks on the button and on the whole row are registered as child clicks, so
 * the adapter's child-click listener handles both.
 */
package net.dalmefen.fragment.focusfansfans

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.focusfansfocus.UserAttentionsBean
import net.dalmefen.utils.showImageCircle

class FansffAdapter(data: MutableList<UserAttentionsBean>) : BaseQuickAdapter<UserAttentionsBean, BaseViewHolder>(R.layout.item_focusfans, data
) {
    var from: String = "0"

    override fun convert(helper: BaseViewHolder?, item: UserAttentionsBean?) {
        helper?.apply {
            getView<ImageView>(R.id.item_focusfans_headpic)?.let {
                it.showImageCircle(mContext, item?.headPortrait ?: "")
            }
            setText(R.id.item_focusfans_nickname, item?.nickname)
            addOnClickListener(R.id.item_focusfans_status)
            addOnClickListener(R.id.item_focusfans_root)

        }
        // Only "1" hides the button and only "2" shows it; any other value leaves whatever
        // visibility a recycled row already had.
        if (item?.isMyStatus == "1") {
            helper?.getView<TextView>(R.id.item_focusfans_status)?.visibility = View.GONE
        } else if (item?.isMyStatus == "2") {
            helper?.getView<TextView>(R.id.item_focusfans_status)?.visibility = View.VISIBLE
        }
        // Codes 1 and 3 share one background and codes 2 and 4 share another; for example, "4"
        // shows the back_focus text. Any other code leaves the text and background from the row's
        // previous binding.
        when (item?.mutualAttention) {
            "1" -> {
                helper?.getView<TextView>(R.id.item_focusfans_status)?.let {
                    it.text = it.resources.getString(R.string.video_focused)
                    it.setBackgroundResource(R.drawable.bg_cor13_b3ecbc)
                }
            }
            "2" -> {
                helper?.getView<TextView>(R.id.item_focusfans_status)?.let {
                    it.text = it.resources.getString(R.string.focus)
                    it.setBackgroundResource(R.drawable.bg_cor13_41d058)
                }
            }
            "3" -> {
                helper?.getView<TextView>(R.id.item_focusfans_status)?.let {
                    it.text = it.resources.getString(R.string.earch_focus)
                    it.setBackgroundResource(R.drawable.bg_cor13_b3ecbc)
                }
            }
            "4" -> {
                helper?.getView<TextView>(R.id.item_focusfans_status)?.let {
                    it.text = it.resources.getString(R.string.back_focus)
                    it.setBackgroundResource(R.drawable.bg_cor13_41d058)
                }
            }
        }
    }
}

/*
 * Binds each UserAttentionsBean to an item_focusfans row: it loads the head picture as a circle,
 * sets the nickname and styles the status button from the item's mutualAttention code. Taps on the
 * status button and on the row root are registered as child clicks, so the screen that owns the
 * adapter handles them. The isMyStatus code decides whether the status button shows at all. Codes
 * outside the listed values leave the views untouched, so a recycled row keeps whatever the
 * previous item set.
 */
package net.dalmefen.fragment.focusfansfocus

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCircle

import org.jetbrains.anko.textColor

class FocusffAdapter(data: List<UserAttentionsBean>) : BaseQuickAdapter<UserAttentionsBean, BaseViewHolder>(R.layout.item_focusfans, data) {
    var from: String? = "0"

    override fun convert(helper: BaseViewHolder?, item: UserAttentionsBean?) {
        helper?.getView<ImageView>(R.id.item_focusfans_headpic)?.run {
            // A missing picture path is passed on as an empty string instead of null.
            showImageCircle(this, mContext,item?.headPortrait?:"")
        }
        helper?.setText(R.id.item_focusfans_nickname,item?.nickname)
        helper?.addOnClickListener(R.id.item_focusfans_status)
        helper?.addOnClickListener(R.id.item_focusfans_root)
        // Only "1" hides and "2" shows the button; any other value, or a null item, leaves the
        // visibility from the recycled row.
        when(item?.isMyStatus){
            "1"->helper?.getView<TextView>(R.id.item_focusfans_status)?.visibility= View.GONE
            "2"->helper?.getView<TextView>(R.id.item_focusfans_status)?.visibility= View.VISIBLE
        }
        // Each listed code sets text, text colour and background together, so a row never mixes
        // the styles of two listed codes.
        when(item?.mutualAttention){
            "1"->{//已关注
            helper?.getView<TextView>(R.id.item_focusfans_status)?.run {
                this.text=resources.getString(R.string.video_focused)
                this.textColor=resources.getColor(R.color.black_333)
                this.background=resources.getDrawable(R.drawable.shape_focus_bg)
                }
            }
            "2"->{//关注
                helper?.getView<TextView>(R.id.item_focusfans_status)?.apply {
                    this.text=resources.getString(R.string.focus)
                    this.textColor=resources.getColor(R.color.white)
                    this.background=resources.getDrawable(R.drawable.bg_cor4_green)
                }
            }
            "3"->{//相互关注
                helper?.getView<TextView>(R.id.item_focusfans_status)?.apply {
                    this.text=resources.getString(R.string.earch_focus)
                    this.textColor=resources.getColor(R.color.green_0AB188)
                    this.background=resources.getDrawable(R.drawable.shape_earch_focus)
                }
            }
        }

    }
}

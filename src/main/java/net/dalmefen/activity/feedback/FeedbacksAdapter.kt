/*
 * Binds thread messages to two row layouts picked by each item's status: 2 gives
 * item_feedback_interact, and 1 gives item_feedback_interact_self.
 */
package net.dalmefen.activity.feedback

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle

class  FeedbacksAdapter(datas: MutableList<FeedBackInteractEntity>) : BaseMultiItemQuickAdapter<FeedBackInteractEntity, BaseViewHolder>(datas) {

    init {
        addItemType(2, R.layout.item_feedback_interact)
        addItemType(1, R.layout.item_feedback_interact_self)
    }

    override fun convert(helper: BaseViewHolder?, item: FeedBackInteractEntity?) {
        helper?.run {
            getView<ImageView>(R.id.interact_headpic)?.run {
                // A missing portrait is passed on as an empty string rather than null, and time
                // and content are set even when they are null.
                showImageCircle(this, mContext,item?.headportrait ?:"")
            }
            setText(R.id.interact_time, item?.createtime)
            setText(R.id.interact_content, item?.content)
        }
    }

}

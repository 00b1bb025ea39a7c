/*
 * Fills each item_game_dlcmessage row from a DLCMessageBean with a circle-cropped avatar loaded by
 * Glide from headPortrait, plus the nickname, the author and time line, and the content; taps on
 * the avatar go to the item-child click listener.
 */
package net.dalmefen.fragment.story

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class DLCMessageAdapter(mData: MutableList<DLCMessageBean>) :BaseQuickAdapter<DLCMessageBean, BaseViewHolder>(R.layout.item_game_dlcmessage,mData) {

    override fun convert(helper: BaseViewHolder?, item: DLCMessageBean?) {
        // The avatar is loaded only while the adapter holds a context; otherwise the image view is
        // left unchanged.
        mContext?.let {
            helper?.getView<ImageView>(R.id.item_dlcmessage_heard)?.let { imgviewid ->
                Glide.with(it).load(item?.headPortrait).apply(RequestOptions.circleCropTransform()).into(imgviewid)
            }
        }
        helper?.setText(R.id.item_dlcmessage_name,item?.nickname)
        // With userName "u1" and publishTime "3m" this line reads "@u1·3m".
        helper?.setText(R.id.item_dlcmessage_timeanduser,"@"+item?.userName +"·"+item?.publishTime)
        helper?.setText(R.id.item_dlcmessage_message,item?.content)
        helper?.addOnClickListener(R.id.item_dlcmessage_heard)
    }
}

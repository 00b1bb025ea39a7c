/*
 * Binds each RoomByWord item to an item_video_share row: it shows the nickname as the title,
 * passes headpoart to showImageCircle for the head view, and reports taps on share_friend_root.
 */
package net.dalmefen.fragment.sharedialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle

class VideoShareAdapter(mRoomByWord: MutableList<RoomByWord>) :
    BaseQuickAdapter<RoomByWord, BaseViewHolder>(R.layout.item_video_share, mRoomByWord) {

    /**
     * Every access is null-safe, so a null helper skips binding, and a null item sets a null title
     * and passes a null image.
     */
    override fun convert(helper: BaseViewHolder?, item: RoomByWord?) {
        helper?.getView<TextView>(R.id.item_share_video_title)?.text = item?.nickname
        helper?.getView<ImageView>(R.id.item_share_video_head)?.showImageCircle(mContext,
            item?.headpoart)
        // Taps on this view go to the adapter's child-click listener, separate from whole-row item
        // clicks.
        helper?.addOnClickListener(R.id.share_friend_root)
    }
}

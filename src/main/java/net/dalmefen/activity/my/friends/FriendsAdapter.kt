/*
 * Binds each FriendInfo to an item_friends row, showing headportrait as a circular image and
 * nickname as text.
 */
package net.dalmefen.activity.my.friends

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle

class FriendsAdapter(datas: MutableList<FriendInfo>) : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.item_friends, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: FriendInfo?) {
        // The !! on headportrait means every item must carry a non-null headportrait, or binding
        // throws.
        helper?.run { getView<ImageView>(R.id.item_friends_head_iv)?.run { showImageCircle(mContext, item?.headportrait!!) } }

        helper?.run { setText(R.id.item_friends_name_tv, item?.nickname) }
    }
}

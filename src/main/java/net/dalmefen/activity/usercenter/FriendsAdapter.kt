/*
 * Binds each friend row to the item layout: it loads the avatar, sets the nickname and registers
 * child clicks on the avatar, message and more views, so the hosting fragment's item-child
 * listener can act on them.
 */
package net.dalmefen.activity.usercenter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.showImage

class FriendsAdapter(data: MutableList<FrendsEntity>) : BaseQuickAdapter<FrendsEntity, BaseViewHolder>(R.layout.item_user_friends, data) {

    override fun convert(helper: BaseViewHolder?, item: FrendsEntity?) {
        helper?.getView<ImageView>(R.id.item_friend_headpic)?.showImage(mContext, item?.headPortrait ?: "")
        helper?.setText(R.id.item_focusfans_nickname, item?.nickname)
        // setGone hides a view when the test is true, so the more and message buttons show only
        // when the row's companyid equals LoginManager.companyid; both use the same test, so they
        // always show or hide together.
        helper?.setGone(R.id.item_friend_more, item?.companyid != LoginManager.companyid)
        helper?.setGone(R.id.item_friend_sendmsg, item?.companyid != LoginManager.companyid)
        helper?.addOnClickListener(R.id.item_friend_sendmsg)
        helper?.addOnClickListener(R.id.item_friend_more)
        helper?.addOnClickListener(R.id.item_friend_headpic)
    }
}

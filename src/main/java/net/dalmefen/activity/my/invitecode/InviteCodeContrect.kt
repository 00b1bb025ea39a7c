/*
 * Contract pairing the invite-code screen with its presenter. The presenter fetches the code,
 * loads share images and reports a share, and it answers through the view's initView, initBanner
 * and showShareDialog.
 */
package net.dalmefen.activity.my.invitecode

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.entity.ShareImgEntity

interface InviteCodeContrect {
    interface InviteCodeView : BaseView {
        fun initView(inviteCodeEntrity: InviteCodeEntrity)
        fun initBanner(datalist: List<ShareImgEntity>)
        fun showShareDialog(datalist: List<ShareImgEntity>)
    }

    interface InviteCodePresenter : BasePresenter<InviteCodeView> {
        fun getInviteCode(token: String)
        fun loadSharePic()
        fun getShare()
    }
}

package net.dalmefen.fragment.my

import android.net.Uri
import net.dalmefen.activity.usercenter.UserInfoEntity
import net.dalmefen.base.ComConnectPresenter
import net.dalmefen.base.ComConnectView
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.mineinfo.HonAccountEntity
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import net.dalmefen.fragment.my.mineinfo.PlatInfoEntity
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity

interface MyFragmentContract {

    interface MyFragmentPresenter : ComConnectPresenter<MyFragmentView>{
        fun getUserInfo(token: String)
        fun getMyIcons()
        fun accessQQGroup()
        fun getIconFlag()
        fun clearIconNum(iconCodeAlias: String)
        //获取未读通知
        fun getUserUnreadNotice()
        fun getsignIconFlag()
        /**
         * Paging values are strings because they go straight into the request; getUserInfo asks
         * for page 1 with 5 items.
         */
        fun findGameByuser(page:String, pageSize:String, token:String, companyid:String)

        /** The signed-in user's info, with the stored token. */
        fun getUserInfo()
        /** Another user's profile, for showUserInfo. */
        fun getUserInfoOf(companyId: String?)
        /** The signed-in user's counts, for showUserLikeAndFans. */
        fun getUserLikeAndFans()
        /** The counts (follows, fans, likes, collections, footprints) of [companyId]. */
        fun getUserBasicInfo(companyId: String)
        fun toggleFollow(companyId: String?, isFollowed: Boolean)
        fun shieldUser(companyId: String, isShield: Boolean)
        fun joinChat(companyId: String)
        /** Saves one field of the user's profile (e.g. persionSignDescript). */
        fun changeUserInfo(key: String, value: String)
        /** Uploads a cropped picture as the new head portrait. */
        fun getImageURL(uri: Uri)
        /** Uploads a cropped picture as the new profile background. */
        fun changeUserBackground(uri: Uri)
        /** Saves the picture at [url] to the device's pictures. */
        fun downloadImage(url: String)
        /** The game platforms and their accounts, by token (own) or by companyId (another user). */
        fun listMyAccountPlatforms(token: String, companyId: String)
        fun getUserPlayInfo(companyId: String?)
        fun getUserSteamPlayInfo(companyId: String?)
        fun getUserPlayGameInfo(companyId: String?, rankType: Int, searchKey: String, page: Int)
        fun getUserRatingInfo(companyId: String?, page: Int)
        fun getUserPlaySteamGameInfo(companyId: String?, rankType: Int, searchKey: String, page: Int)
    }

    interface MyFragmentView: ComConnectView{
        fun initView() {}
        fun showMenusitem(myMenusAll : MyMenusAll) {}
        fun startQQGroup(key: String) {}
        /**
         * Receives null when the flag request fails, so implementations must accept it.
         */
        fun showMessageFlag(messageEntity : IconMessageEntity?) {}
        //设置未读通知数
        fun setUnreadNotice(num: String) {}
        fun showSignMenus(menus : List<MyMenuSection>) {}
        fun showHistoy(ydnCloudGameLists:List<GameResult>) {}

        // Every callback has an empty default, so each page (the My tab, MineFragment,
        // MineInfoFragment, MineInfoDataFragment) overrides only those it shows.
        fun showUserInfo(userinfo: UserInfoEntity) {}
        fun showUserLikeAndFans(it: UserLikeAndFans?) {}
        fun followChanged(isFollowed: Boolean) {}
        fun shieldChanged(isShield: Boolean) {}
        fun startSendMsg(roomId: String) {}
        fun setHeardUrl(url: String, originUri: Uri?) {}
        fun onChangeUserInfo(key: String, value: String, originUri: Uri?) {}
        fun showPlatInfo(plats: MutableList<PlatInfoEntity>?) {}
        fun showHonAccount(honAccount: HonAccountEntity?) {}
        fun showHonGameList(pageEntity: PageEntity<MutableList<MyGameEntity>>?) {}
        fun showHonEvaList(evaPage: PageEntity<MutableList<MyGameEntity>>?) {}
        fun showSteamAccount(steamAccount: SteamAccountEntity?) {}
        fun showSteamGameList(steamPage: PageEntity<MutableList<MyGameEntity>>?) {}
    }
}

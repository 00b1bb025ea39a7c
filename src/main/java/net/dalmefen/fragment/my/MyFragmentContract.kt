package net.dalmefen.fragment.my

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface MyFragmentContract {

    interface MyFragmentPresenter : BasePresenter<MyFragmentView>{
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
    }

    interface MyFragmentView: BaseView{
        fun initView()
        fun showMenusitem(myMenusAll : MyMenusAll?)
        fun startQQGroup(key: String)
        /**
         * Receives null when the flag request fails, so implementations must accept it.
         */
        fun showMessageFlag(messageEntity : IconMessageEntity?)
        //设置未读通知数
        fun setUnreadNotice(num: String)
        fun showSignMenus(menus : MutableList<MyMenuSection>)
        fun showHistoy(ydnCloudGameLists:MutableList<GameResult>)
    }
}

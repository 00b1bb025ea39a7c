/*
 * Pairs each Play Now presenter request with the view callback that takes its result. The
 * presenter is bound to a PlayNowView through ComConnectPresenter, and the implementation answers
 * each fetch by calling the matching set, show or start method on that view.
 */
package net.dalmefen.fragment.playnow

import net.dalmefen.base.ComConnectPresenter
import net.dalmefen.base.ComConnectView
import net.dalmefen.fragment.my.MyMenuItemEntity

interface PlayNowContract {

    interface PlayNowPresenter: ComConnectPresenter<PlayNowView>{
        fun getUserUnreadNotice()
        //获取主页数据
        fun getplayMyIcon()
        //点击QQ群
        fun accessQQGroup()
        //获取快玩配置
        fun listFastPlayConfig()
        //获取用户时间
        fun getUserTime(useLimit: String, mFastPlayConfig: ListFastPlayConfigBean)
        // 挑战入口获取
        fun challengeEntrance()
        // 网吧信息
        fun getCybercafeInfo(page: Int)
        // 根据steamId获取网吧信息
        fun getCybercafeInfoBySteamGameId(entity: CafeEntity)
    }

    interface PlayNowView: ComConnectView{
        /**
         * Gets the unread-notice result string exactly as the server sent it, and only when that
         * result is non-null.
         */
        fun setUnreadNotice(num: String)
        //获取主页数据
        fun setDataView(fastPlay: List<MyMenuItemEntity>)
        // 启动QQ群
        fun startQQGroup(key: String)
        //快玩配置
        fun setPlayConfigDataView(listFastPlayConfigBeans : List<ListFastPlayConfigBean>)
        //获取挑战入口
        fun starthongbao(jumpUrl: String)
        /**
         * time comes from getUserTime's response and is empty when the server sent none; useLimit
         * and mFastPlayConfig are the caller's own arguments, passed back unchanged.
         */
        fun startPlay(time: String, useLimit: String, mFastPlayConfig: ListFastPlayConfigBean)
        // 网吧数据
        fun showCafeData(result: CafeResult?)
        // 网吧数据
        fun showCafeDataBySteamId(result: CafeResult?, oldCafe: CafeEntity)
    }
}

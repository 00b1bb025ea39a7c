/*
 * Pairs the web screen's presenter with its view as MVP interfaces. The presenter side starts
 * sharing, store-credit, rule and connection requests. The view side receives the outcomes, such
 * as connecting, success, no balance or no free time, and opens dialogs for zone choice, queueing,
 * guides and real-name verification. Connection calls pass one mutable paramMap along, so keys
 * written by one step reach the next.
 */
package net.dalmefen.activity.web

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity

interface WebContract {
    interface WebPresenter : BasePresenter<WebAView> {
        fun loadSharePic(location: String, fromType: ShareFromType, shareLink: String?, gameName: String?, shareTitle: String?,
                         shareImage: String?, sharGoodsPrice: String?)
        fun storecredit(appStoreTaskId: String,appStoreTaskType: String)
        fun changeUserCommunityStatus(status: String)
        fun getCptRules()
        //直接走连接流程
        fun connectUse(userCptId: String?, goodsCode: String?)

        fun repairHost(userCptId: String, autoConnect: Boolean?, goodsCode: String?)

        fun getUserAddress();

        /**
         * Takes a mutable map, so one step can add keys such as isQueue and zoneId before it is
         * passed on.
         */
        fun startPayConnect(it: MutableMap<String, String>)

        /**
         * 免费设备连接
         */
        fun startFreeConnect(it: MutableMap<String, String>)

        /**
         * Defaults let callers omit every argument; isQueue defaults to false rather than null.
         */
        fun freeConnectionUse(isQueue: Boolean? = false, goodsCode: String? = null, isUsePayTime: String? = null, useLimit: String? = null)
        /**
         * Unlike freeConnectionUse, only isQueue has a default; the time and ticket arguments must
         * be passed, though they may be null.
         */
        fun payConnectionUse(timeType: String?, timeValue: String?, ticketnumber: String?, isQueue: Boolean? = false)

        /***
         * 新手引导
         */
        fun startCheckUserGuide(paramMap: MutableMap<String, String>)

        fun reconnectUse(userCptId: String?)

    }

    interface WebAView : BaseView {
        /**
         * It has an empty default body, so views need not override it; the same holds for
         * showShareDialog, setCurrentConnectionType and showRules.
         */
        fun commitTaskInfo(isLogin: Boolean){}
        fun selectZone(paramMap: MutableMap<String, String>, waitTime: Int)
        /**
         * 正在连接
         */
        fun connecting()

        /**
         * 正在连接
         */
        fun connecting(userCptId: String, goodsCode: String? = null)

        /**
         * 连接成功
         */
        fun connectSuccess(connectUseResult: ConnectUseResult, goodsCode: String? = null)

        /**
         * 无法分配资源
         */
        fun connectFinish()

        /**
         * 设备被其他终端占用
         */
        fun connectByOtherTerminal(message:String?, userCptId: String?, goodsCode: String? = null)

        /**
         * 余额不足
         */
        fun noBalance(entity: ConnectUseResult?)

        /**
         * 没免费时间
         */
        fun noFreeTime(noFreetimeEntity: NoFreetimeEntity? = null)

        //返回前一页面
        fun goback()

        fun showShareDialog(datalist: MutableList<ShareImgEntity>, fromType: ShareFromType, shareLink: String?, gameName: String?, shareTitle: String?,
                            shareImage: String?, sharGoodsPrice: String?){}

        fun showQueueDialog(queueEntity: QueueEntity, paramMap: MutableMap<String, String>)

        /**
         * 展示新手引导
         */
        fun showNewUserGuide(paramMap: MutableMap<String, String>)

        //租赁类型
        fun setCurrentConnectionType(type: String){}
        //设置规则
        fun showRules(it: List<RulesResult>){}

        //实名认证通过后的操作begin
        fun showVerifiedDialog(paramMap: MutableMap<String, String>)
        /**
         * Declared without a default body, so every view must implement it.
         */
        fun realNameAuthed()
        //实名认证通过后的操作end
        /**
         * 人群锁换类型
         * @param paramMap 页面参数
         */
        fun changeLineupTypeConnect(msg: String, paramMap: MutableMap<String, String>)

    }
}

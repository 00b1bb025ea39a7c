package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity

/**
 * Contract between the game detail screen and its presenter; GameDetailPresenter is bound to
 * GameDetailView through BasePresenter.
 */
interface GameDetailContract {
    /**
     * Every callback has an empty default body, so a view overrides only the ones it needs and
     * calls to the rest do nothing.
     */
    interface GameDetailView : BaseView {
        fun showerror(iserror: Boolean) {}

        fun showOrderDetail(orderId: String) {}

        fun noBalance(connectUseResult: ConnectUseResult?) {}

        fun showShareGameDialog(shareLink: String?,shareTitle: String?,shareImage: String?,shareContent: String?) {}
        fun addOwnAccountSuccess() {}

        fun onDeleteOwnAccountSuccess(position: Int) {}

        fun initViewData(gameDatailBean: GameDatailBean) {}

        fun connecting(userCptId: String, gameid: String? = null, goodsCode: String? = null, accountName: String? = null) {}

        /**
         * 准备连接数据完成
         */
        fun connectData(result: DiskAccountBean?, type: String) {}

        fun connectSuccess(connectUseResult: ConnectUseResult, gameid: String? = null, goodsCode: String? = null, userName: String? = null) {}

        fun selectZone(paramMap: Map<String, String>, waitTime: Int) {}

        fun connectFinish() {}

        /**
         * 显示排队动画
         */
        fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {}

        fun showVerifiedDialog(paramMap: Map<String, String>){}
        fun showSelfAccounts(accounts: List<SelfAccountBean>?) {}

        /**
         * accountName has no default and follows defaulted parameters, so callers must pass it by
         * name or supply every argument before it.
         */
        fun connectByOtherTerminal(message: String?,userCptId: String?, gameid: String? = null, goodsCode: String? = null,accountName: String?) {}

        fun noFreeTime(noFreetimeEntity: NoFreetimeEntity) {}

        fun changeLineupTypeConnect(queueMessage: String, paramMap: Map<String, String>) {}

        fun showNewUserGuide(paramMap: Map<String, String>){}
        fun showShareDialog(datalist: List<ShareImgEntity>) {}
    }


    /**
     * Only loadSharePic has a default body here; a presenter must implement every other request.
     */
    interface GameDetailPresenter : BasePresenter<GameDetailView> {

        fun videoStamp(videoId: String?,type: String?)

        fun loadSharePic() {}
        fun gameShare(gameId: String?)

        fun addUserCart(code: String?,type: String?,value: String?)

        fun gameFindUpdateGameDescribe(video_id: String?, gameid: String?, type: String?)

        fun findGameDescribeDickAndAccount(page: String?, pageSize: String?, gameId: String?,type:String?)

        fun addOwnAccount(number: String?,password: String?)

        fun listOwnAccount()

        fun updateOwnAccount(id: Int, accountNumber: String?, newpassword: String?)

        fun deleteOwnAccount(id: Int, position: Int)

        fun connectUse(userCptId: String?, gameid: String? = null,goodsCode: String? = null,accountName: String? = null)

        fun repairHost( userCptId: String?, autoConnect: Boolean?,gameid: String? = null,goodsCode: String? = null,accountName: String? = null)

        /**
         * isQueue is a nullable Boolean defaulting to false, so implementations may also receive
         * an explicit null.
         */
        fun freeConnectionUse(isQueue: Boolean? = false,gameid: String? = null,userName: String? = null,userPassword: String? = null,goodsCode: String? = null)

        fun deleteSubscribeGame(id: String?)

        fun addSubscribeGame(id: String?)

        fun startCheckUserGuide(paramMap: Map<String, String>?)

        /**
         * 开启鉴权认证
         */
        fun startVerified(name: String?, cardid: String?, paramMap: Map<String,String>)

        /**
         * 开启免费试玩
         */
        fun startFreeConnect(it: Map<String, String>?)
    }
}

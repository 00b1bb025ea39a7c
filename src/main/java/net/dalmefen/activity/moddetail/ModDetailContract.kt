/*
 * Declares the contract between the mod detail screen and its presenter. The presenter side names
 * the requests the screen can start, and the view side names the callbacks that later deliver each
 * result back.
 */
package net.dalmefen.activity.moddetail

import net.dalmefen.base.ComConnectPresenter
import net.dalmefen.base.ComConnectView
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.story.storyData
import net.dalmefen.view.dynamicview.AttentionBean

class ModDetailContract {
    interface ModDetailPresenter : ComConnectPresenter<ModDetailView> {
        fun updateAuthorAttentionChat(companyIdB: String, type: String)

        /**
         * 获取评论
         * @param modId String
         * @param page Int
         */
        fun getDynamicReply(modId: String, page: Int)

        /**
         * 模组详情
         * @param modId String
         */
        fun modInfo(modId: String)

        /**
         * 下载模组
         */
        fun moddownload(fileDownloadUrl: String?,path:String,filename:String)

        /**
         * 用户打赏
         */
        fun comUserReward(modId:String,score:String)

        /**
         * 获取赞赏配置
         */
        fun rewardConfig()


        /**
         * 收藏与取消收藏
         * @param status String
         */
        fun collection(modId : String,status : String)
        /**
         * isCollection is the current bookmark state; the implementation requests the opposite
         * state and passes this same value back through updateBookmake.
         */
        fun bookmarkPperation(gameFileId : String,isCollection : String)
    }


    interface ModDetailView : ComConnectView {
        fun updateFollow(mAttentionBean: AttentionBean?)
        fun updateBookmake(isCollection: String?)
        /**
         * refresh is true while page is below the reported total page count, and false when no
         * comment data came back.
         */
        fun showcom(storyData: storyData?, page: Int,refresh : Boolean)
        fun showMod(modInfoEntrity: ModInfoEntrity)
        fun showRewen(rbList:List<RewardCreateBean>)

        /**
         * 收藏 取消收藏变化
         * @param status String
         */
        fun changeLikeStatus(status:String)
    }
}

package net.dalmefen.activity.allgamedetail

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.startWebActivity

// Game detail screen: handles the fans list click that opens a room, the story list updates,
// and the chat room launch.
// Members used here but declared elsewhere in the class:
//   protected fun getPresenter(): GameDetailContract.GameDetailPresenter
class HpcDevGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    private fun initRecycler() {
        mFansadapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as FansBean
            when (view.id) {
                R.id.item_fans_root -> {
                    // Only room creation depends on checkToken(). The roomId log below runs even
                    // when the check fails.
                    if (checkToken()) {
                        getPresenter().createRoom(
                            LoginManager.companyid,
                            item.id,
                            item?.roomName?:""
                        )
                    }
                    LogUtil.d(getTAG(), "roomId:${item.id}")
                }
            }
        }
    }
    var mGameStoryAdapter: CommuntyStoryAdapter? = null
    var mGuessStoryAdapter: CommuntyStoryAdapter? = null
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        // Throws when the story adapter has not been set up yet
        val storylist: MutableList<StoryEntity> =
            mGameStoryAdapter?.data as MutableList<StoryEntity>
        // Only "1" selects the game story list. Any other value, including the initial empty
        // string, updates the guess list.
        if (mTypestatus == "1" ) {
            // "1" replaces the row at position with the new dynamic, "2" and "3" remove that row,
            // and "4", null or unknown statuses leave the list unchanged.
            when (data?.showStatus) {
                "1" -> {
                    data?.dynamic?.let {
                        mGameStoryAdapter?.updatedata(it,position)
                    }
                }
                "2" -> {
                    mGameStoryAdapter?.remove(position)
                }
                "3" -> {
                    mGameStoryAdapter?.remove(position)
                }
                "4" -> {
                }
            }

        } else {
            when (data?.showStatus) {
                "1" -> {
                    data?.dynamic?.let {
                        mGuessStoryAdapter?.updatedata(it,position)
                    }
                }
                "2" -> {
                    mGuessStoryAdapter?.remove(position)
                }
                "3" -> {
                    mGuessStoryAdapter?.remove(position)
                }
                "4" -> {
                }
            }
        }
    }


    override fun joinRoom(roomId: String, roomName: String) {
        // Parameters are joined with "&", so the base chat URL is expected to already carry a
        // query string.
        startWebActivity(
            "${Apis.getHwUrlNew("chatpage")}&roomID=${roomId}&title=${roomName}&type=2",
            this
        )

    }
    private var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var mTypestatus: String = ""
}

package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

class NewGameDevSheetFragment :
        BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
        GameDetailContract.GameDetailView {

    private var mTypestatus: String = ""
    var mGameStoryAdapter: CommuntyStoryAdapter? = null
    var mGuessStoryAdapter: CommuntyStoryAdapter? = null

    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        var mData = mGameStoryAdapter?.data as MutableList<StoryEntity>
        // mTypestatus "1" routes the refresh to the game story list; any other value, including
        // the initial empty string, goes to the guess story list.
        if (mTypestatus == "1") {
            // showStatus "1" replaces the item at position with the returned dynamic; "2" and "3"
            // remove it; "4", null or unknown values leave the list unchanged.
            when (data?.showStatus) {
                "1" -> {
                    data?.dynamic?.let {
                        mGameStoryAdapter?.updatedata(it, position)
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
                        mGuessStoryAdapter?.updatedata(it, position)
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
        // Does nothing when the fragment has no context, so no page opens once detached.
        context?.run {
            var url: String = Apis.getHwUrlNew("chatpage") + "&roomID=" + roomId + "&title=" + roomName + "&type=2"
            url.startWebActivity(this)
        }
    }
}

/*
 * Declares the callbacks a game detail screen receives and the requests it sends to its presenter.
 * Every view callback has an empty default body, so a screen overrides only the ones it uses, and
 * the rest do nothing. On the presenter side, loadSharePic is the only member with a default body;
 * every other request must be implemented. Requests identify a game by gameId and, where present,
 * steamGameId, and list-item actions carry a position so the matching view callback can update
 * that row.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.similargame.SimilarBean
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.base.ComConnectPresenter
import net.dalmefen.base.ComConnectView
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.storyData

/**
 * Contract between the game detail screens and their presenter; GameDetailPresenter is bound to
 * GameDetailView through BasePresenter. The connect flow (connect, queue, zones, own accounts)
 * comes from ComConnectView and ComConnectPresenter.
 */
interface GameDetailContract {
    interface GameDetailView : ComConnectView {
        /**
         * Empty by default, so a view that does not override it ignores error notices.
         */
        fun showerror(iserror: Boolean) {}

        /**
         * Views that also show a link to copy take the five-part form, which this hands on to
         * with no copy link.
         */
        fun showShareGameDialog(shareLink: String?,shareTitle: String?,shareImage: String?,shareContent: String?) {
            showShareGameDialog(shareLink, shareTitle, shareImage, shareContent, null)
        }

        /**
         * Empty by default, so a view that overrides neither share form drops share requests. A
         * view that overrides only this form still receives calls made through the four-part form,
         * with shareCopyurl null.
         */
        fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {}

        fun initViewData(gameDatailBean: GameDatailBean) {}

        fun showShareDialog(datalist: MutableList<ShareImgEntity>) {}

        /**
         * The game's detail as loaded for its install state (or read back from the cache).
         */
        fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCache: Boolean = false) {}

        fun initData(bean: HpcGameDetailBean) {}

        fun showGameInfo(gameDetailInfoEnttiy: GameDetailInfoEnttiy?) {}

        fun addMoonboxFavoritesSuccess() {}

        fun deleteMoonboxFavorites() {}

        /**
         * Receives one page of story data; page and hasMorePage come together so the view can tell
         * which page it got and whether another follows.
         */
        fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {}

        /**
         * The position ties the refreshed entry to the row the request was made for.
         */
        fun showupdateItem(data: RefStoryEntity?, position: Int) {}

        fun RefreshResultlike(like: String, position: Int) {}

        fun joinRoom(roomId: String, roomName: String) {}

        fun updateAuthor(type: String?, position: Int, companyIdB: String) {}

        fun setNewUp(it: MutableList<RecommendUpListBean>) {}

        fun UserHaveMail(userMailEntity: UserMailEntity) {}

        fun showCollect(collect: String) {}

        fun showGameStyle(entity: GameStyleEntity) {}

        fun showLikeGameList(samegameList: List<SimilarBean>?) {}

        fun showGameDataInfo(data: GameDataEntity?) {}

        fun showDevBusinessInfo(busInfo: DevBusinessEntity?) {}

        fun showDevNoticeInfo(noticeInfo: DevNoticeEntity?) {}

        fun showDevFansInfo(fansInfo: MutableList<FansBean>?) {}

        /**
         * The page number arrives alongside the page result, so the view can tell a first page
         * from a later one.
         */
        fun showEvaluate(result: PageEntity<MutableList<GameEvaluateEntity>>?, newPage: Int, b: Boolean) {}

        fun evaluateOperSuccess(optType: Int, position: Int) {}

        fun showOwnType(type: OwnTypeEntity) {}

        fun showNewsList(pageInfo: PageEntity<List<GameNewsEntity>>?) {}

        fun addExplorCollectSuccess() {}

        fun deleteExplorCollectSuccess() {}

        fun addExplorIgnoreSuccess() {}

        fun deleteExplorIgnoreSuccess() {}
    }


    /**
     * Being typed on GameDetailView, the connect-flow methods inherited from ComConnectPresenter
     * talk to the same view as the requests below.
     */
    interface GameDetailPresenter : ComConnectPresenter<GameDetailView> {

        fun videoStamp(videoId: String?,type: String?)

        /**
         * The only presenter member with a body, so an implementation may leave it out and the
         * call then does nothing.
         */
        fun loadSharePic() {}
        /**
         * A caller sharing only a game can pass just gameId: videoId then defaults to an empty
         * string and type to "0".
         */
        fun gameShare(gameId: String?, videoId: String? = "", type: String? = "0")

        fun gameFindUpdateGameDescribe(video_id: String?, gameid: String?, type: String?)

        fun deleteSubscribeGame(id: String?)

        fun addSubscribeGame(id: String?)

        /** The detail of a game that the cloud PCs hold installed. */
        fun installgameInfo(gameId: String)

        /** The detail of a game published by its developer. */
        fun devGameInfo(gameId: String)

        /** The detail of a game not installed yet, found by its name. */
        fun notInstallGameInfo(gameName: String)

        fun gameInfo(gameId: String)

        fun loadGameDetails(gameId: String, steamGameId: String, isydnNew: String, gameName: String)

        fun wantToPlayGame(gameId: String)

        /**
         * steamGameId defaults to an empty string, so a game known only by gameId can be added
         * with one argument.
         */
        fun addMoonboxFavorites(gameId: String, steamGameId: String = "")

        /**
         * Mirrors addMoonboxFavorites, with the same empty default for steamGameId.
         */
        fun deleteMoonboxFavorites(gameId: String, steamGameId: String = "")

        fun listDynamicGameInfo(mGameName: String, mtype: String?, page: Int)

        /**
         * position is passed through so the result can be matched to the list row that asked for
         * it.
         */
        fun dynamicRefresh(target: String, targetId: String, position: Int)

        fun collection(target: String, targetId: String, status: String, position: Int)

        fun updateAuthorAttentionChat(companyIdB: String, type: String, position: Int)

        fun recommendUser(companyId: String, companyIds: String)

        fun createRoom(companyid: String, roomId: String?, roomName: String)

        fun addMyCollection(id: String, isCollection: String)

        fun getGameDetailStyle(gameId: String?)

        fun loadDeveGameInfo(gameId: String)

        fun loadGameDataDetails(steamGameId: String)

        /**
         * page selects which page of evaluations to fetch.
         */
        fun loadEvaluateList(gameId: String, steamGameId: String, page: Int, isydnNew: String)

        fun getNewsList(steamGameId: String)

        fun loadLikeGames(gameId: String, isydnNew: String, steamGameId: String)

        fun getSteamOwnType(steamGameId: String?)

        fun onNoDataRecord(gameId: String, steamGameId: String, isydnNew: String)

        fun clickPlay(gameId: String?, steamGameId: String?)

        fun clickGameDetailBanner(gameId: String?, steamGameId: String?, bannerId: String?)

        fun addExplorGameCollect(gameId: String, steamGameId: String)

        fun deleteExplorGameCollect(gameId: String, steamGameId: String)

        fun addExplorGameIgnore(gameId: String, steamGameId: String)

        fun deleteExplorGameIgnore(gameId: String, steamGameId: String)
    }
}

/*
 * Shows a game's summary in a bottom-sheet dialog: cover image or a muted looping preview video,
 * name, labels, rating, rank, a like toggle and buttons that lead to the detail page, the album,
 * publishing or a connect action. The factory stores the caller's values as arguments, and
 * onCreate copies them into fields. onViewCreated then fills the sheet from a JSON copy cached in
 * preferences, or asks the presenter, depending on isydnNew. Presenter results come back through
 * initPrainstallData and the favorite callbacks, which update the views and rewrite the cache. The
 * video player is built in initVideo before any data arrives and released in onDestroyView.
 */
package net.dalmefen.activity.gamedetail

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.alibaba.fastjson.JSON
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.fragment_sheet_gameinfo.*

import net.dalmefen.R
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectSheetFragment
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showTeenageTripDialog

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.support.v4.intentFor

/**
 * Acts as its own view for the presenter; the result callbacks overridden below are how loaded
 * data and favorite changes reach the sheet.
 */
class GameInfoSheetFragment: BaseComConnectSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>()
    ,GameDetailContract.GameDetailView {

    override var presenter: GameDetailContract.GameDetailPresenter =
        GameDetailPersenterImpl()
    /**
     * Passed on unchanged to showGameDetail; this class only reads it there.
     */
    var isydn: String? = "0"
    /**
     * Selects the loading path in onViewCreated and the like behaviour; any value other than "0",
     * "2" or "4", including null, makes the sheet dismiss itself.
     */
    var isydnNew: String? = "0"  //0 远端云化     2本地云化   4未安装
    var gameId: String? = ""
    var gameName: String? = ""
    var videoId: String? = ""
    var fromType: String? = "2"
    private var mGameInfo: InstallGameInfo? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null

    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mBottomSheetDialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs once the dialog is shown, so the sheet opens fully expanded and does not first
        // appear collapsed.
        mBottomSheetDialog.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return mBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mBundle = arguments
        if (mBundle != null) {
            // A missing key makes getString return null, which overwrites the field's default; for
            // example, a null isydnNew passed to newInstance leaves isydnNew null, so
            // onViewCreated dismisses.
            run {
                isydn = mBundle!!.getString("isydn")
                isydnNew = mBundle!!.getString("isydnNew")
                gameId = mBundle!!.getString("gameId")
                gameName = mBundle!!.getString("gameName")
                videoId = mBundle!!.getString("videoId")
                fromType = mBundle!!.getString("fromType")
            }
        }
        // Copies the id into the inherited mGameId, which the like and favorite requests send.
        mGameId = gameId
    }

    companion object {
        @JvmStatic
        fun newInstance(isydn: String? = "0", isydnNew: String? = "0",
                        gameId: String? = "", gameName: String? = "",
                        videoId: String? = "", fromType: String? = "2") = GameInfoSheetFragment().apply {
            arguments = Bundle().apply {
                // Null values are left out of the bundle rather than stored, so they come back as
                // null in onCreate.
                if (isydn != null) putString("isydn", isydn)
                if (isydnNew != null) putString("isydnNew", isydnNew)
                if (gameId != null) putString("gameId", gameId)
                if (gameName != null) putString("gameName", gameName)
                if (videoId != null) putString("videoId", videoId)
                if (fromType != null) putString("fromType", fromType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sheet_gameinfo, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes the behavior of an inner view of the layout; onStart later replaces this reference
        // with the behavior of the dialog's own sheet container.
        sheetBehavior = BottomSheetBehavior.from(gameinfo_sheetbehavior)
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Must run before any data is shown, because startPlay only uses the player through safe
        // calls and would do nothing if it were still null.
        initVideo()

        gameinfo_lookmore.onClick {
            goToGameDetail()
        }
        gameinfo_topmenu.onClick {
            goToGameDetail()
        }

        gameinfo_likebtn.onClick {
            changeLikeState()
        }
        gameinfo_talkbtn.onClick {
            // Publishing is allowed when teen mode is off ("0"), or when teen mode is on and
            // isSocialize is "1"; otherwise a dialog offers to open the screen that closes teen
            // mode, and its second callback does nothing.
            if (TennageUtil.loadPostTennage()?.isTeen=="0"){
                if (checkToken()){
                    realNameAuthAndPublish()
                }
            }else{
                if (TennageUtil.loadPostTennage()?.isSocialize=="1"){
                    if (checkToken()){
                        realNameAuthAndPublish()
                    }
                }else{
                    requireContext().showTeenageTripDialog ({
                        startActivity(intentFor<TennagePasswordCloseActivity>())
                    }){
                    }
                }
            }

        }
        gameinfo_connectbtn.onClick {
            if (checkToken()){
                startConnect()
            }
        }
        gameinfo_imgslayout.onClick {
            startActivity(intentFor<GameAlbumActivity>("gameName" to mGameInfo?.chName,"fromType" to "1"))
        }

        // The cache key is "gameInfo_" plus the game id, and an id of "" still gives a valid key.
        val cache = PreferencesUtils.contains("gameInfo_" + gameId);
        val gameInfoStr = if (cache) PreferencesUtils.getStr(("gameInfo_" + gameId), "") else ""
        // Each loading path first tries the cached JSON and falls back to the presenter; the "4"
        // path always goes to the presenter by game name and never reads the cache.
        when (isydnNew) {
            "0" -> {
                // This branch and the "2" branch set different connectLocation values before
                // loading.
                connectLocation = "16"
                if (gameInfoStr.isNotBlank()) {
                    try {
                        initPrainstallData(JSON.parseObject(gameInfoStr, InstallGameInfo::class.java))
                    } catch (e: Exception) {
                        PreferencesUtils.remove("gameInfo_" + gameId)
                        presenter.installgameInfo(gameId ?: "")
                    }
                } else {
                    presenter.installgameInfo(gameId ?: "")
                }
            }
            "2" -> {
                connectLocation = "17"

                if (gameInfoStr.isNotBlank()) {
                    try {
                        initPrainstallData(JSON.parseObject(gameInfoStr, InstallGameInfo::class.java))
                    } catch (e: Exception) {
                        PreferencesUtils.remove("gameInfo_" + gameId)
                        presenter.devGameInfo(gameId ?: "")
                    }
                } else {
                    presenter.devGameInfo(gameId ?: "")
                }
            }
            "4" -> {
                presenter.notInstallGameInfo(gameName ?: "")
            }
           else -> {
               dismiss()
           }
        }
    }

    private fun goToGameDetail() {
        context?.showGameDetail(isydn, isydnNew, gameId, gameName, videoId, fromType)
        // Dismisses after starting the detail screen so the sheet does not stay above it.
        dismiss()
    }

    private fun changeLikeState() {
        // For "4" the button only sends a want-to-play request while isWantPlay is "0", so it
        // cannot be undone here; for other modes it toggles the favorite according to
        // collectionType.
        val isWant = isydnNew == "4"
        if (isWant) {
            if (mGameInfo?.isWantPlay == "0") {
                //想玩
                if (checkToken()){
                    presenter.wantToPlayGame(mGameId ?: "")
                }

            }
        } else {
            if (checkToken()){
                if (mGameInfo?.collectionType == "1") {
                    presenter.deleteMoonboxFavorites(mGameId ?: "")
                } else {
                    presenter.addMoonboxFavorites(mGameId ?: "")
                }
            }
        }
    }

    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCache: Boolean) {
        super.initPrainstallData(mInstallGameInfo, isFromCache)
        // Called both for cached data and for presenter results, so every view set below must be
        // reset in both branches of each condition.
        gameinfo_sheetbehavior.unVeil()
        mGameInfo = mInstallGameInfo
        mInstallGameInfo.disclaimers?.let {
            var s = ""
            // Each entry has its commas turned into line breaks, and entries are joined with no
            // separator: ["a,b", "c"] becomes "a\nbc".
            for (i in it) {
                s += if (i.contains(",")) i.replace(",", "\n") else i
            }
            disclaimer = s
        }
        if (mInstallGameInfo.superButton=="1"){
            gameinfo_connectbtn.visibility = View.VISIBLE
            gameinfo_connectbtn.text = mInstallGameInfo.superButtonInfo
        }else{
            gameinfo_connectbtn.visibility = View.GONE
        }
        gameinfo_gameimg.showImage(requireContext(), mInstallGameInfo.coverImgNew)
        // Only an exactly empty URL shows the large image; a null URL takes the video branch and
        // plays "".
        if (mInstallGameInfo.coverVideoUrl == "") {
            gameinfo_txvideoView.visibility = View.GONE
            gameinfo_bigimg.visibility = View.VISIBLE
            gameinfo_bigimg.showImage(requireContext(), mInstallGameInfo.coverImgLarge)
        } else {
            gameinfo_txvideoView.visibility = View.VISIBLE
            gameinfo_bigimg.visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            if (context != null) {
                gamedetail_txbg.showImage(context!!, mInstallGameInfo.coverVideoImg)
            }
        }
        gameinfo_gamename.text = mInstallGameInfo.chName
        // Selecting the name view is what lets a TextView set to marquee scroll long titles.
        gameinfo_gamename.isSelected = true
        gameinfo_imgnum.text = mInstallGameInfo.imageNum

        mGameTypeAdapter = NewGameTypeAdapter(mInstallGameInfo.gameSign ?: arrayListOf())
        gameinfo_labellist.setAdapter(mGameTypeAdapter)

        if (isydnNew == "4") {
            gameinfo_liketext.text = "想玩"
            gameinfo_attrs.visibility = View.GONE
            gameinfo_connectbtn.visibility = View.GONE
            if (mInstallGameInfo.isWantPlay == "1") {
                gameinfo_likeimg.imageResource = R.mipmap.game_like_icon
            } else {
                gameinfo_likeimg.imageResource = R.mipmap.game_unlike_icon
            }
        } else {
            gameinfo_attrs.visibility = View.VISIBLE
            showRecommendStar(mInstallGameInfo.recommendNum?:"")
            // A rank of 0 shows a fixed placeholder list name with "99+" instead of a real
            // position.
            if (mInstallGameInfo.rankNum != 0) {
                gameinfo_rank_tv.text = mInstallGameInfo.rankNum.toString()
                gameinfo_rank_name.text = mInstallGameInfo.rankName.toString()
            } else {
                gameinfo_rank_name.text = "热门榜"
                gameinfo_rank_tv.text = "99+"
            }
            gameinfo_score_tv.text = mInstallGameInfo.avgScore
            if (mInstallGameInfo.isSteam == "1") {
                gameinfo_good_tv.text = mInstallGameInfo.steamGoodNum
                gameinfo_steam.visibility = View.VISIBLE
            } else {
                gameinfo_steam.visibility = View.GONE
            }
            if (mInstallGameInfo.collectionType == "1") {
                gameinfo_likeimg.imageResource = R.mipmap.game_like_icon
            } else {
                gameinfo_likeimg.imageResource = R.mipmap.game_unlike_icon
            }
        }
    }

    private fun showRecommendStar(recommendNum:String) {
        // Any value outside "1" to "5", including the "" that replaces null, shows the default
        // star image.
        when (recommendNum) {
            "1"->{ gameinfo_star_iv.background = this.resources.getDrawable(R.mipmap.gamestart1) }
            "2"->{ gameinfo_star_iv.background = this.resources.getDrawable(R.mipmap.gamestart2) }
            "3"->{ gameinfo_star_iv.background = this.resources.getDrawable(R.mipmap.gamestart3) }
            "4"->{ gameinfo_star_iv.background = this.resources.getDrawable(R.mipmap.gamestart4) }
            "5"->{ gameinfo_star_iv.background = this.resources.getDrawable(R.mipmap.gamestart5) }
            else->{ gameinfo_star_iv.background = this.resources.getDrawable(R.mipmap.gamestart) }
        }
    }

    override fun addMoonboxFavoritesSuccess() {
        super.addMoonboxFavoritesSuccess()
        gameinfo_likeimg.imageResource = R.mipmap.game_like_icon
        // In want-to-play mode only the in-memory flag changes; in favorite mode the cached JSON
        // is rewritten so the next opening from cache shows the new state.
        if (isydnNew == "4") {
            mGameInfo?.isWantPlay = "1"
        } else {
            mGameInfo?.collectionType = "1"
            PreferencesUtils.remove("gameInfo_" + gameId);
            PreferencesUtils.putStr(("gameInfo_" + gameId), JSON.toJSONString(mGameInfo));
        }
    }

    /**
     * Writes collectionType "0" to the cache entry, just as the add callback writes "1", so the
     * cached copy follows the server state.
     */
    override fun deleteMoonboxFavorites() {
        super.deleteMoonboxFavorites()
        mGameInfo?.collectionType = "0"
        gameinfo_likeimg.imageResource = R.mipmap.game_unlike_icon
        PreferencesUtils.remove("gameInfo_" + gameId);
        PreferencesUtils.putStr(("gameInfo_" + gameId), JSON.toJSONString(mGameInfo));
    }

    private fun realNameAuthAndPublish(){
        // Verification is skipped when needCheckVerified is 0 or isAuth() returns "0"; otherwise
        // realNameVerify gets three callbacks, the first empty and the other two both opening the
        // publish screen and dismissing.
        if (LoginManager.needCheckVerified==0 || LoginManager.isAuth() == "0"){
            startActivity(intentFor<PublishActivity>())
            dismiss()
        }else{
            requireContext().realNameVerify(
                "game",
                {},{
                    startActivity(intentFor<PublishActivity>())
                    dismiss()
                },{
                    startActivity(intentFor<PublishActivity>())
                    dismiss()
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var bottomSheet: View? = null
        if (dialog != null) {
            bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        }
        val rootView = view!!
        // Posted so it runs after layout, when the sheet container has a measured height; before
        // that, height would be 0.
        rootView.post {
            val parent: View = rootView.parent as View
            val params: CoordinatorLayout.LayoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior: CoordinatorLayout.Behavior<*> = params.behavior!!
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // A peek height equal to the sheet's full height means the collapsed state still shows
            // the whole sheet.
            sheetBehavior.peekHeight = bottomSheet!!.height
            // Clears the container's background so only what the inflated layout draws is visible.
            parent.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var playurl: String = ""

    private fun startPlay(url: String) {
        mGameDetailTXVideoView = gameinfo_txvideoView
        playurl = url
        // Stops any earlier clip before the same player is bound to the render view again and
        // started on the new URL.
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview)
        // The custom video view is cast to the player listener, so playback events go to it, and
        // it also receives the player and URL.
        mVodPlayer?.setVodListener(gameinfo_txvideoView as ITXVodPlayListener)
        mGameDetailTXVideoView = gameinfo_txvideoView
        mVodPlayer?.let {
            gameinfo_txvideoView?.setTXVodPlayer(it)
        }
        gameinfo_txvideoView?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl)
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming follow the fragment's lifecycle, so the muted preview does not play
        // while the sheet is hidden.
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.let {
            it.resume()
        }
    }

    override fun onDestroyView() {
        // The player is stopped and set to null here, so initVideo builds a new one the next time
        // the view is created.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        mGameDetailTXVideoView = null
        super.onDestroyView()
    }

    //region TX_SDK
    private var mVodPlayer: TXVodPlayer? = null //视频播放器

    /**
     * These two fields are set in initVideo but not read anywhere in this class.
     */
    private var mCurrentRenderMode = 0

    private var mCurrentRenderRotation = 0

    private fun initVideo(){
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
        // Creates the player only once, so a repeat call keeps the existing one.
        if (mVodPlayer == null){
            mVodPlayer = TXVodPlayer(context);
        }
        // Sets the SDK's global cache folder and size for every player, placing cached clips in a
        // subfolder of the app's cache directory.
        TXPlayerGlobalSetting.setCacheFolderPath(context?.cacheDir?.path + "/txgamecache");
        TXPlayerGlobalSetting.setMaxCacheSize(100);
        // Previews play muted and restart on their own when they reach the end.
        mVodPlayer?.setMute(true);
        mVodPlayer?.setLoop(true);
    }

    //endregion
}

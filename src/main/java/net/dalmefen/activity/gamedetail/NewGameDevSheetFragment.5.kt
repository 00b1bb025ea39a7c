package net.dalmefen.activity.gamedetail

import java.util.ArrayList
import kotlinx.android.synthetic.main.dialgfragment_gameinfo_new.*
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.dlc.DlcActivity
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamekeyboard.GameKeyBoardActivity
import net.dalmefen.activity.hottopic.HotTopicActivity
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.publish.startPublish
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.hostdialog.HostDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.XrEvent
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class NewGameDevSheetFragment : BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
    /**
     * Stays null until game info arrives; the clicks that read it go through ?. so they still run
     * before it loads.
     */
    private var newmInstallGameInfo: InstallGameInfo? = null
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var mGameName: String? = ""
    private var mCompanyId: String? = ""
    // "1" when the game is in the favorites, "0" otherwise
    private var isLike: String = "1"
    private var curPage: Int = 1
    private var mType: String = "2"
    /**
     * Ids sent to recommendUser as a comma-joined string when more users are requested.
     */
    private var mUpFollowIdList: MutableList<String> = ArrayList()
    private val REQUESTCODE_SCORECOMMIT = 0

    /**
     * Wires every click in the sheet. Many actions exist as a small and a big variant (e.g. _rl
     * and _big) that run the same code, so change both together.
     */
    private fun initViewClick() {
        ssdev_gameinfonew_topmenu.onClick {
            behaviorExpanded()
        }
        ssdev_introduce_textopen_rl.onClick {
            // Int.MAX_VALUE lifts the line limit. Only one of the open and close rows is visible
            // at a time.
            ssdev_introduce_content.maxLines=Int.MAX_VALUE
            ssdev_introduce_textopen_rl.visibility = View.GONE
            ssdev_introduce_textclose_rl.visibility = View.VISIBLE
        }
        ssdev_introduce_textclose_rl.onClick {
            // The collapsed introduction shows 3 lines.
            ssdev_introduce_content.maxLines=3
            ssdev_introduce_textopen_rl.visibility = View.VISIBLE
            ssdev_introduce_textclose_rl.visibility = View.GONE
        }

        ssdev_gameprebg_big_rl.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName,"fromType" to "1")
        }
        ssdev_gameinfonew_lookmore.onClick {
            behaviorExpanded()
        }
        ssdev_game_introducemore.onClick {
            startActivity<GameDesDetailActivity>("gameName" to mGameName)
        }
        ssdev_game_devlike_rl.onClick {
            if (checkToken()){
                // The flag flips as soon as the request is sent, without waiting for the result,
                // so the next tap sends the opposite call. Both like buttons read and write this
                // one flag, so they stay in step.
                if (isLike=="1"){
                    presenter.deleteMoonboxFavorites(mGameId?:"")
                    isLike="0"
                }else{
                    presenter.addMoonboxFavorites(mGameId?:"")
                    isLike="1"
                }
            }

        }

        ssdev_game_installlike_rl.onClick {
            if (checkToken()){
                // Same toggle as the other like button; keep the two bodies identical or their
                // shared state will drift.
                if (isLike=="1"){
                    presenter?.deleteMoonboxFavorites(mGameId?:"")
                    isLike="0"
                }else{
                    presenter?.addMoonboxFavorites(mGameId?:"")
                    isLike="1"
                }
            }
        }
        ssdev_game_devtalk_rl.onClick {
            if (checkToken()){
                // context is null while the fragment is detached; in that case the tap does
                // nothing.
                context?.let {
                    ct->
                    startPublish(ct)
                }
            }
        }
        ssdev_game_installtalk_rl.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    startPublish(ct)
                }
            }
        }
        ssdev_game_devtalk_big.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    startPublish(ct)
                }
            }
        }
        ssdev_game_installtalk_big.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    startPublish(ct)
                }
            }
        }
        ssdev_all_talk.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    startPublish(ct)
                }
            }
        }
        ssdev_game_installaccount_rl.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }

        ssdev_game_installaccount_big.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }
        ssdev_game_devaccount_big.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }
        ssdev_game_devaccount_rl.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }
        ssdev_game_change_more.onClick {

            // Every id is followed by a comma, so ["a","b"] becomes "a,b," with a trailing comma,
            // and an empty list sends "".
            val mFollowStr = StringBuilder()
            for (s in mUpFollowIdList) {
                mFollowStr.append(s).append(",")
            }
            presenter.recommendUser(LoginManager.companyid,mFollowStr.toString())
        }
        ssdev_new_fansmore_tv.onClick {
            context?.let {
                    // The game id is appended directly to the end of the base crowd page URL.
                    val mShowCrowdDyUrl = Apis.getHwUrlNew("crowdpage") + mGameId
                    startWebActivity(mShowCrowdDyUrl, it)
                }
        }
        ssdev_game_noice_moretv.onClick {
            val params = arrayOf("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId)
            startActivity<DevActivity>(*params)
        }
        ssdev_game_rank_rl.onClick {
            // Only a rankNum of exactly 0 skips the page; the check does not block when
            // newmInstallGameInfo is null.
            if (!(newmInstallGameInfo?.rankNum==0)){
                context?.let {
                        val mRankUrl = newmInstallGameInfo?.rankUrl
                        startWebActivity(mRankUrl.toString(), it)
                    }
            }
        }
        ssdev_game_rank_rl3.onClick {
            context?.let {
                    val mRankUrl = newmInstallGameInfo?.rankUrl
                    startWebActivity(mRankUrl.toString(), it)
                }
        }


        ssdev_game_hongstart_rl3.onClick {
            if (checkToken()){
                // The score screen is started for a result; REQUESTCODE_SCORECOMMIT (0) identifies
                // which result comes back to this fragment.
                startActivityForResult<SocreCommitActivity>(REQUESTCODE_SCORECOMMIT,"mGameId" to mGameId)
            }
        }
        ssdev_game_hongstart_rl.onClick {
            if (checkToken()){
                startActivityForResult<SocreCommitActivity>(REQUESTCODE_SCORECOMMIT,"mGameId" to mGameId)
            }
        }
        ssdev_gamepre_back.onClick {
            // dismissAllowingStateLoss lets the sheet close even after the host's state has been
            // saved, where plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        ssdev_game_dev_connect.onClick {
            if (checkToken()){
                startConnect()
            }
        }
        ssdev_game_install_connect.onClick {
            if (checkToken()){
                startConnect()
            }
        }
        ssdev_gameprebg_cv.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName,"fromType" to "1")
        }
        ssdev_game_look_more.onClick {
            startActivity<HotTopicActivity>("gameName" to mGameName)
        }
        ssdev_gamepre_config_rl.onClick {
            XrEvent.addEvent("Host_comparison")
            // The host dialog is shown only when an activity with a fragment manager is present;
            // it is shown with an empty tag.
            activity?.supportFragmentManager?.let {
                HostDialogFragment.newInstance().apply {
                    setGameHost(newmInstallGameInfo?.hostInfo)
                    setCancelable(true)
                    show(it, "")
                }
            }
        }
        ssdev_gamepre_story_hot.onClick {
            // Switching to the hot list resets paging to page 1, so the reload starts from the top
            // and does not continue the other list's page count.
            mType="1"
            curPage=1
            presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage)
            ssdev_gamepre_story_new.textColorResource = R.color.color_333333
            ssdev_gamepre_story_hot.textColorResource = R.color.white
            ssdev_gamepre_story_new.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            ssdev_gamepre_story_hot.backgroundResource = R.drawable.shape_41d058_radius_11
        }
        ssdev_gamepre_story_new.onClick {
            ssdev_gamepre_story_new.textColorResource = R.color.white
            ssdev_gamepre_story_hot.textColorResource = R.color.color_333333
            ssdev_gamepre_story_hot.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            ssdev_gamepre_story_new.backgroundResource = R.drawable.shape_41d058_radius_11
            mType="2"
            // Same reset as the hot tab: change type, go back to page 1, then reload. The styles
            // mark which tab is active.
            curPage=1
            presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage)

        }
        ssdev_game_dev_rl.onClick {
            val params = arrayOf("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId)
            startActivity<DevActivity>(*params)
        }
        ssdev_game_dlc_rl.onClick {
            startActivity<DlcActivity>("mGameId" to mGameId)
        }
        ssdev_game_keyboard_rl.onClick {
            startActivity<GameKeyBoardActivity>("mGameId" to mGameId)
        }
        ssdev_game_save_rl.onClick {
            // The current hummerJsVersion is appended as t after the script path.
            context?.let { startHummerActivity(LoginManager.getAppDiskPath()+"/gamearchive.js&t="+
                    LoginManager.hummerJsVersion, it) }
        }
        ssdev_game_all_rl.onClick {
            context?.let { ct->
                newmInstallGameInfo?.gameCollectionShow?.url?.let { url -> startWebActivity(url, ct) }
            }
        }

        ssdev_gamedetail_install_share.onClick {
            if (checkToken()){
                presenter?.gameShare(mGameId?:"","","2")
            }
        }
        ssdev_game_strategy_rl.onClick {
            XrEvent.addEvent("Gamedetail_guide_"+mGameId)
            context?.let { ct->
                startHummerActivity(LoginManager.getAppDiskPath()+"/strategy.js?gameId=${mGameId}&isydnNew="+newmInstallGameInfo?.isydnNew+
                        "&t="+ LoginManager.hummerJsVersion, ct)
            }
        }

    }



}

package net.dalmefen.activity.allgamedetail

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.dlc.DlcActivity
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamekeyboard.GameKeyBoardActivity
import net.dalmefen.activity.hottopic.HotTopicActivity
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.publish.startPublish
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.hostdialog.HostDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.RoundImageView
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity

class HpcDevGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),

    GameDetailContract.GameDetailView {

    private var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var mGameName: String = ""
    private var mCompanyId: String = ""
    private var isLike: String = "1"
    private val REQUESTCODE_SCORECOMMIT = 0
    private var curPage: Int = 0
    private var mType: String? = null
    private var mUpFollowIdList: MutableList<String> = mutableListOf()
    private var newmInstallGameInfo: InstallGameInfo? = null

    /**
     * Wires every click handler on the page. Handlers read mGameName, mCompanyId and
     * newmInstallGameInfo when tapped, not when wired, so they pick up values loaded later.
     * Actions that need a signed-in user are gated by checkToken() first.
     */
    private fun initViewClick() {
        findViewById<RelativeLayout>(R.id.dev_introduce_textopen_rl).onClick {
            // Expanded and collapsed states swap which toggle is visible, so only one of the open
            // and close views shows at a time.
            findViewById<TextView>(R.id.dev_introduce_content).maxLines = Integer.MAX_VALUE
            findViewById<RelativeLayout>(R.id.dev_introduce_textopen_rl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.dev_introduce_textclose_rl).visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.dev_introduce_textclose_rl).onClick {
            // The collapsed introduction is limited to 3 lines.
            findViewById<TextView>(R.id.dev_introduce_content).maxLines = 3
            findViewById<RelativeLayout>(R.id.dev_introduce_textopen_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.dev_introduce_textclose_rl).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.dev_gameprebg_big_rl).onClick {
            var intent = Intent(this@HpcDevGameDetailActivity, GameAlbumActivity::class.java)
                .apply {
                    putExtra("gameName", mGameName)
                    putExtra("fromType", "1")
                }
            startActivity(intent)
        }
        findViewById<TextView>(R.id.dev_game_introducemore).onClick {
            var intent = Intent(
                this@HpcDevGameDetailActivity,
                GameDesDetailActivity::class.java
            ).apply { putExtra("gameName", mGameName) }
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.game_devlike_rl).onClick {
            if (checkToken()) {
                // isLike "1" means the game is currently a favorite, so a tap removes it. The flag
                // flips right after the request is issued, without waiting for its result, so the
                // next tap sends the opposite call.
                if (isLike == "1") {
                    // A null game id is sent as an empty string rather than skipping the request.
                    getPresenter().deleteMoonboxFavorites(getMGameId() ?: "")
                    isLike = "0"
                } else {
                    getPresenter().addMoonboxFavorites(getMGameId() ?: "")
                    isLike = "1"
                }
            }
        }
        findViewById<RelativeLayout>(R.id.game_devtalk_rl).onClick {
            if (checkToken()) {
                startPublish()
            }
        }
        findViewById<TextView>(R.id.game_devtalk_big).onClick {
            if (checkToken()) {
                startPublish()
            }
        }
        findViewById<TextView>(R.id.dev_game_change_more).onClick {
            var str = ""
            // Builds a comma-joined id list with a trailing comma, e.g. ["a", "b"] gives "a,b,".
            // An empty list gives "".
            mUpFollowIdList.forEach {
                str = str + it + ","
            }
            getPresenter().recommendUser(LoginManager.companyid, str)
        }
        findViewById<TextView>(R.id.dev_new_fansmore_tv).onClick {
            // The game id is appended directly to the "crowdpage" base URL, with no separator
            // added here.
            startWebActivity(Apis.getHwUrlNew("crowdpage") + getMGameId(), this@HpcDevGameDetailActivity)
        }
        findViewById<TextView>(R.id.dev_game_noice_moretv).onClick {
            var intent =
                Intent(this@HpcDevGameDetailActivity, DevActivity::class.java).apply {
                    putExtra("mGameId", getMGameId())
                    putExtra("mGameName", mGameName)
                    putExtra("mCompanyId", mCompanyId)
                }
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.dev_game_rank_rl).onClick {
            // A rankNum of exactly 0 means no rank page, so nothing opens. The dev_game_rank_rl3
            // handler below has no such check and always opens rankUrl.
            if (newmInstallGameInfo?.rankNum == 0) return@onClick
            startWebActivity(newmInstallGameInfo?.rankUrl.toString(), this@HpcDevGameDetailActivity)
        }
        findViewById<RelativeLayout>(R.id.dev_game_rank_rl3).onClick {
            startWebActivity(newmInstallGameInfo?.rankUrl.toString(), this@HpcDevGameDetailActivity)
        }
        findViewById<RelativeLayout>(R.id.dev_game_hongstart_rl3).onClick {
            if (checkToken()) {
                var intent =
                    Intent(this@HpcDevGameDetailActivity, SocreCommitActivity::class.java)
                        .apply { putExtra("mGameId", getMGameId()) }
                // The score screen is started for a result under REQUESTCODE_SCORECOMMIT (0). The
                // dev_game_hongstart_rl handler below does the same, so both return under the same
                // code.
                startActivityForResult(intent, REQUESTCODE_SCORECOMMIT)
            }

        }
        findViewById<RelativeLayout>(R.id.dev_game_hongstart_rl).onClick {
            if (checkToken()) {
                var intent =
                    Intent(this@HpcDevGameDetailActivity, SocreCommitActivity::class.java)
                        .apply { putExtra("mGameId", getMGameId()) }
                startActivityForResult(intent, REQUESTCODE_SCORECOMMIT)
            }
        }
        findViewById<ImageView>(R.id.dev_gamepre_back).onClick {
            finish()
        }
        findViewById<TextView>(R.id.game_dev_connect).onClick {
            if (checkToken()) {
                startConnect()
            }
        }
        findViewById<RoundImageView>(R.id.dev_gameprebg_cv).onClick {
            // Same target and extras as the dev_gameprebg_big_rl handler, so both views open the
            // album identically.
            var intent = Intent(this@HpcDevGameDetailActivity, GameAlbumActivity::class.java)
                .apply {
                    putExtra("gameName", mGameName)
                    putExtra("fromType", "1")
                }
            startActivity(intent)
        }
        findViewById<TextView>(R.id.dev_game_look_more).onClick {
            var intent = Intent(this@HpcDevGameDetailActivity, HotTopicActivity::class.java)
                .apply { putExtra("gameName", mGameName) }
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.dev_gamepre_config_rl).onClick {
            XrEvent.addEvent("Host_comparison")
            val fragment = HostDialogFragment.newInstance()
            // Host info may be null when the game info has not loaded yet. It is passed to the
            // dialog as is.
            fragment.setGameHost(newmInstallGameInfo?.hostInfo)
            fragment.isCancelable = true
            fragment.show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.dev_gamepre_story_hot).onClick {
            // Switching the story tab resets paging to page 1 before reloading. That way the new
            // list type does not continue from the other tab's page.
            mType = "1"
            curPage = 1
            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
            findViewById<TextView>(R.id.dev_gamepre_story_new).setTextColorResource(R.color.color_333333)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setTextColorResource(R.color.white)
            findViewById<TextView>(R.id.dev_gamepre_story_new).setBackgroundResource(R.drawable.shape_f6f8f8_radius_11)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setBackgroundResource(R.drawable.shape_41d058_radius_11)
        }
        findViewById<TextView>(R.id.dev_gamepre_story_new).onClick {
            findViewById<TextView>(R.id.dev_gamepre_story_new).setTextColorResource(R.color.white)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setTextColorResource(R.color.color_333333)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setBackgroundResource(R.drawable.shape_f6f8f8_radius_11)
            findViewById<TextView>(R.id.dev_gamepre_story_new).setBackgroundResource(R.drawable.shape_41d058_radius_11)
            // The type is "2" for this tab and "1" for dev_gamepre_story_hot. Page 1 is requested
            // again on every tap, even when the tab is already selected.
            mType = "2"
            curPage = 1
            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
        }
        findViewById<RelativeLayout>(R.id.dev_game_dev_rl).onClick {
            var intent =
                Intent(this@HpcDevGameDetailActivity, DevActivity::class.java).apply {
                    putExtra("mGameId", getMGameId())
                    putExtra("mGameName", mGameName)
                    putExtra("mCompanyId", mCompanyId)
                }
            startActivity(intent)

        }
        findViewById<RelativeLayout>(R.id.dev_game_dlc_rl).onClick {
            startActivity<DlcActivity>(Pair("mGameId", getMGameId()))
        }
        findViewById<RelativeLayout>(R.id.dev_game_keyboard_rl).onClick {
            startActivity<GameKeyBoardActivity>(Pair("mGameId", getMGameId()))
        }
        findViewById<RelativeLayout>(R.id.dev_game_save_rl).onClick {
            startHummerActivity(
                "${LoginManager.appDiskPath}/gamearchive.js" + "&t=" + LoginManager.hummerJsVersion,
                this@HpcDevGameDetailActivity
            )
        }
        findViewById<RelativeLayout>(R.id.dev_game_all_rl).onClick {
            // Nothing opens unless the game info, its collection entry and that entry's url are
            // all present.
            newmInstallGameInfo?.gameCollectionShow?.url?.let {
                startWebActivity(
                    it, this@HpcDevGameDetailActivity
                )
            }
        }
        findViewById<ImageView>(R.id.dev_gamedetail_dev_share).onClick {
            if (checkToken()) {
                // Sharing sends an empty second argument and type "2".
                getPresenter().gameShare(getMGameId() ?: "", "", "2")
            }
        }
        findViewById<RelativeLayout>(R.id.dev_game_strategy_rl).onClick {
            XrEvent.addEvent("Gamedetail_guide_" + getMGameId())
            // The script path carries gameId, isydnNew and the script version t as query
            // parameters. isydnNew comes from the loaded game info.
            startHummerActivity(
                LoginManager.appDiskPath + "/strategy.js" + "?gameId=" + getMGameId() + "&isydnNew=" + newmInstallGameInfo?.isydnNew + "&t=" + LoginManager.hummerJsVersion,
                this@HpcDevGameDetailActivity
            )
        }
    }


}

/*
 * Shows one game's detail screen: four swipeable tabs (game, keyboard, resources, mod) under a top
 * bar with back, favorite and share buttons. onCreate reads the game id from the intent, wires the
 * click handlers, then builds the pager once the tab strip has been laid out. The presenter
 * answers favorite and share requests through the view callbacks below. setConnectbtStatus takes
 * the loaded detail bean and hands it to the connect buttons, the like icon and the mod tab. The
 * favorite state lives in isLike as "1" or "0", and each place that sets it also swaps the like
 * icon.
 */
package net.dalmefen.activity.modordlc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.gamedescribe.ComputerGameDescribeFragment as GameDescribeFragment
import net.dalmefen.fragment.gamedetail.gamemod.GameModFragment
import net.dalmefen.fragment.gamedetail.newgamedescribe.NewGameDescribeFragment
import net.dalmefen.fragment.keyboard.KeyBoardFragment
import net.dalmefen.http.Apis
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.onClick
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showcommitDialog

import org.jetbrains.anko.dip

/**
 * Acts as the presenter's view, and as the listener that child fragments call back into, for
 * example to ask for the login dialog.
 */
class GameDetailModActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView, OnFragmentInteractionListener {


    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Guards the one-time pager setup, because the global layout listener fires on every layout
     * pass, not just the first.
     */
    private var isRunning = false
    private var mVideoId: String = ""
    var mGameName = ""
    var mDescribeFragment: NewGameDescribeFragment? = null
    var mGameDescribeFragment: GameDescribeFragment? = null
    var mKeyBoardFragment: KeyBoardFragment? = null
    var mGameModFragment: GameModFragment? = null
    override var showTopBar = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamedetail_mod)
        setStatusBar(true, false)
        // The intent is read before the pager exists, since each tab's getItem reads mGameId and
        // mGameName when it builds its fragment.
        initIntentData()
        initViewClick()
        initView()
    }

    /**
     * "1" means favorited. It starts at "1", so a tap on the like button before setConnectbtStatus
     * runs sends a delete request.
     */
    private var isLike = "1"

    /**
     * Sources are tried in order: a "push" extra, then the intent's data URI, then plain extras
     * with an optional "videoid". An empty game id calls finish(), which only schedules the close,
     * so onCreate still goes on to wire the views.
     */
    private fun initIntentData() {
        if (intent.hasExtra("push")) {
            mGameId = intent.getStringExtra("gameid") ?: ""
            mVideoId = ""
            if (mGameId == "") {
                finish()
            }
        } else {
            val uri = intent.data
            if (uri != null) {
                // A data URI whose query has gameid=42 sets mGameId to "42", while mGameName keeps
                // its empty default.
                mGameId = uri.getQueryParameter("gameid") ?: ""
                if (mGameId == "") {
                    finish()
                }
            } else {
                if (intent.hasExtra("videoid")) {
                    // This is the only branch that fills mVideoId; the push branch clears it and
                    // the others leave it empty.
                    mVideoId = intent.getStringExtra("videoid").toString()
                    mGameId = intent.getStringExtra("gameid") ?: ""
                    mGameName = intent.getStringExtra("gamename").toString()
                    if (mGameId == "") {
                        finish()
                    }
                } else {
                    mGameId = intent.getStringExtra("gameid") ?: ""
                    mGameName = intent.getStringExtra("gamename").toString()
                    if (mGameId == "") {
                        finish()
                    }
                }
            }
        }
    }

    private fun initViewClick() {
        var backView = findViewById<ImageView>(R.id.gamedetail_mod_back)
        backView.onClick {
            finish()
        }

        var likeView = findViewById<ImageView>(R.id.gamedetail_mod_like)
        likeView.onClick {
            // The flag changes only in the success callbacks and setConnectbtStatus, after the
            // presenter answers.
            if (checkToken()) {
                if (isLike == "1") {
                    // Favorited ("1") sends a delete and anything else sends an add, so each tap
                    // toggles.
                    presenter.deleteMoonboxFavorites(mGameId ?:"")
                } else {
                    presenter.addMoonboxFavorites(mGameId ?:"")
                }
            }

        }

        var shareView = findViewById<ImageView>(R.id.gamedetail_mod_share)
        shareView.onClick {
            if (checkToken()) {
                // The presenter answers with showShareGameDialog once it has the share data.
                presenter.gameShare(mGameId ?: "", "", "0")
            }
        }

        var connectBt = findViewById<Button>(R.id.gamedetailmod_connect_computer)
        // All three connect buttons call startConnect; they differ only in the event name they
        // log, and the right one logs the start-game event.
        connectBt.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                startConnect()
            }
        }
        var connectLeftBt = findViewById<Button>(R.id.gamedetailmodconnect_left)
        connectLeftBt.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                startConnect()
            }
        }
        var connectRightBt = findViewById<Button>(R.id.gamedetailmod_connect_right)
        connectRightBt.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_tab_startgame")
                startConnect()
            }
        }
    }

    /**
     * Stores the bean so the mod tab, if it is built later, can still receive it in getItem, and
     * passes it on now if that tab already exists.
     */
    fun setConnectbtStatus(gameDatailBean: HpcGameDetailBean) {
        mGameDatailBean = gameDatailBean
        mGameModFragment?.setGameDatailBean(gameDatailBean)
        // runableType "1" hides the single connect button and shows the left/right pair; any other
        // value does the reverse. The surrounding row is made visible only here.
        if (gameDatailBean.runableType == "1") {
            findViewById<Button>(R.id.gamedetailmod_connect_computer).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.gamedetailmodconnect_game).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.gamedetailmod_connect_computer).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.gamedetailmodconnect_game).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.gamedetailmod_connect_rl).visibility = View.VISIBLE
        // collectionType "1" marks the game as favorited; any other value, including an empty one,
        // counts as not favorited.
        if (gameDatailBean.collectionType == "1") {
            isLike = "1"
            findViewById<ImageView>(R.id.gamedetail_mod_like).background = getDrawable(R.mipmap.hpc_gamelike)
        } else {
            isLike = "0"
            findViewById<ImageView>(R.id.gamedetail_mod_like).background = getDrawable(R.mipmap.game_like)
        }
    }

    // The pager is set up once, after the tab layout has been laid out
    private fun initView() {
        findViewById<SlidingTabLayout>(R.id.gamedetailmod_tabview).viewTreeObserver
                .addOnGlobalLayoutListener {
                    onTabLayoutGlobalLayout()
                }
    }

    /**
     * Runs on every global layout of the tab strip; isRunning lets only the first call do any
     * work.
     */
    private fun onTabLayoutGlobalLayout() {
        if (!isRunning) {
            isRunning = true
            var pagerMargin = dip(10)
            findViewById<ViewPager>(R.id.gamedetailmod_viewpager).pageMargin = pagerMargin
            // With only four pages, no tab's fragment falls outside the offscreen range once it
            // has been created.
            findViewById<ViewPager>(R.id.gamedetailmod_viewpager).offscreenPageLimit = 4
            findViewById<ViewPager>(R.id.gamedetailmod_viewpager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {

                // Each created fragment is kept in its field so that later callbacks such as
                // setConnectbtStatus can reach it.
                override fun getItem(position: Int): Fragment {
                    val fragment = when (position) {
                        0 -> {
                            Log.d(getTAG(), "getItem-----: " + mGameName)
                            NewGameDescribeFragment.newInstance(mGameId ?: "", mGameName ?: "").also {
                                mDescribeFragment = it
                            }
                        }
                        1 -> {
                            KeyBoardFragment.newInstance().also {
                                mKeyBoardFragment = it
                                // The game id is set right after creation, before the pager
                                // attaches the fragment.
                                mKeyBoardFragment?.setGameId(mGameId ?: "")
                            }
                        }
                        2 -> {
                            GameDescribeFragment.newInstance().also {
                                mGameDescribeFragment = it
                            }
                        }
                        3 -> {
                            GameModFragment.newInstance().also {
                                mGameModFragment = it
                                mGameModFragment?.setGameId(mGameId ?: "")
                                // If the detail bean arrived before this tab was built, it is
                                // handed over here; otherwise setConnectbtStatus passes it on
                                // later.
                                mGameDatailBean?.let {
                                    mGameModFragment?.setGameDatailBean(it)
                                }
                            }
                        }
                        else -> {
                            GameModFragment.newInstance().also {
                                mGameModFragment = it
                            }
                        }
                    }
                    return fragment
                }

                override fun getCount(): Int {
                    // Must match the four titles given to the tab layout below and the four cases
                    // in getItem.
                    return 4
                }
            }
            // Title order must match the getItem positions 0 to 3: game, keyboard, resources, mod.
            findViewById<SlidingTabLayout>(R.id.gamedetailmod_tabview).setViewPager(findViewById<ViewPager>(R.id.gamedetailmod_viewpager), arrayOf(getString(R.string.game), getString(R.string.gamedetail_keyboard), getString(R.string.gamedetail_resources), getString(R.string.gamedetail_mod)))
            findViewById<ViewPager>(R.id.gamedetailmod_viewpager).addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
                override fun onPageSelected(index: Int) {
                    super.onPageSelected(index)
                    LogUtil.i(getTAG(), "onPageSelected" + index)
                    // Only the keyboard tab (1) and the mod tab (3) log an event; selecting the
                    // other tabs only writes the log line.
                    when (index) {
                        1 ->  XrEvent.addEvent("Game_details_page_key")
                        3 ->  XrEvent.addEvent("Game_details_page_mod")
                    }

                }
            })

        }
    }


    /**
     * Success callbacks from the presenter are the only places besides setConnectbtStatus that
     * change isLike.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        findViewById<ImageView>(R.id.gamedetail_mod_like).background = getDrawable(R.mipmap.hpc_gamelike)
    }

    override fun deleteMoonboxFavorites() {
        isLike = "0"
        findViewById<ImageView>(R.id.gamedetail_mod_like).background = getDrawable(R.mipmap.game_like)
    }

    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        var shareDialog = ShareGameCommodityDialogFragment()
        // Null share fields become empty strings. The share link serves both as the code URL and
        // as the first URL in withUrl.
        shareDialog.setCodeUrl(shareLink ?: "")
        shareDialog.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        shareDialog.widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                .withTheme(ShareTheme.BLACK)
                .apply {
                    // Shown with an empty fragment tag, so a later lookup by tag cannot find this
                    // dialog.
                    show(supportFragmentManager, "")
                }
    }

    /**
     * When a screen launched with this request code returns RESULT_OK, onActivityResult shows the
     * commit dialog.
     */
    private val REQUESTCODE_SCORECOMMIT = 1001

    override fun onFragmentInteraction(uri: Uri?) {
        // A null uri turns into the text "null" and matches nothing; only "fragment.showlogin" is
        // handled, and any other text is ignored.
        when (uri.toString()) {
            "fragment.showlogin" -> {
                filterShowLoginDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results with any other request code, or with a result other than RESULT_OK, are passed
        // to super and nothing more.
        if (requestCode == REQUESTCODE_SCORECOMMIT && resultCode == Activity.RESULT_OK) {
            showcommitDialog(this)
        }
    }
}

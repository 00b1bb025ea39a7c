/*
 * Shows a game's detail screen with three swipeable tabs (description, developer, DLC) and buttons
 * to favorite, share or start a connection. The game id is read from the launching intent before
 * the views are set up, and the screen finishes if the id ends up empty. Clicks call the
 * presenter, whose results come back through the view callbacks that swap the like icon or open
 * the share dialog. setConnectbtStatus takes the loaded game bean, chooses which connect control
 * is shown and syncs the favorite flag, and fragments call back through onFragmentInteraction.
 */
package net.dalmefen.activity.modordlc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_gamedetail_dlc.*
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
import net.dalmefen.fragment.gamedetail.dlc.DLCFragment
import net.dalmefen.fragment.gamedetail.gamedev.DevFragment
import net.dalmefen.fragment.gamedetail.newgamedescribe.NewGameDescribeDLCFragment
import net.dalmefen.http.Apis
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showcommitDialog
import org.jetbrains.anko.dip

class GameDetailDlcActivty : BaseComConnectActivity<GameDetailContract.GameDetailView,GameDetailContract.GameDetailPresenter>(),GameDetailContract.GameDetailView, OnFragmentInteractionListener {
    /**
     * Guards the one-time pager setup in initView, because the global layout listener fires on
     * every layout pass and would otherwise rebuild the adapter each time.
     */
    private var isRunning = false
    /**
     * These fragment fields are set only when the adapter's getItem builds that page, so calls
     * through them before then are skipped by the safe calls.
     */
    var mNewGameDescribeDLCFragment: NewGameDescribeDLCFragment?= null
    var mDLCFragment: DLCFragment?= null
    var mDevFragment: DevFragment?= null
    override var showTopBar=false


    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    var mGameName: String = ""
    private var mVideoId: String = ""
    /**
     * "1" means favorited and "0" means not; it holds "1" until setConnectbtStatus or a presenter
     * callback sets it.
     */
    private var isLike = "1"
    /**
     * onActivityResult compares the incoming request code against this value.
     */
    private val REQUESTCODE_SCORECOMMIT: Int = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamedetail_dlc)
        setStatusBar(true,false)
        connectLocation = "3"
        // initIntentData runs before initView so mGameId and mGameName are filled when the
        // fragments are built; finish() does not end onCreate, so the later setup calls still run.
        initIntentData()
        initView()
        initViewClick()
    }


    private fun initViewClick() {
        gamedetail_dlc_back.onClick {
            finish()
        }

        gamedetail_dlc_like.onClick {
            // Every button except back is gated by checkToken first.
            if (checkToken()) {
                // The local flag changes only in the presenter callbacks below, when a request
                // succeeds.
                if (isLike == "1") {
                    presenter.deleteMoonboxFavorites(mGameId ?: "")
                } else {
                    presenter.addMoonboxFavorites(mGameId ?: "")
                }
            }
        }
        gamedetail_dlc_share.onClick {
            if (checkToken()) {
                // The share data comes back through showShareGameDialog.
                presenter?.gameShare(mGameId ?: "", "", "0")
            }
        }
        gamedetaildlc_connect_computer.onClick {
            if (checkToken()) {
                    XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                    startConnect()
            }
        }
        // All three connect controls call startConnect; they differ only in the event name they
        // log.
        gamedetaildlcconnect_left.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                startConnect()
            }
        }
        gamedetaildlc_connect_right.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_tab_startgame")
                startConnect()
            }
        }
    }

    //设置连接按钮的状态
    fun setConnectbtStatus(gameDatailBean: HpcGameDetailBean){
        // The bean is stored before the developer page reads its company id from it.
        mGameDatailBean = gameDatailBean
        //设置DEV界面 游戏公司id
        mDevFragment?.setCompanyId(mGameDatailBean?.devCompanyId ?: "")
    // runableType "1" shows the gamedetaildlcconnect_game control and hides the computer button;
    // any other value, such as "0", does the reverse. In both cases the whole row is made visible
    // afterwards.
    if (gameDatailBean.runableType == "1"){
        gamedetaildlc_connect_computer.setVisibility(View.GONE)
        gamedetaildlcconnect_game.setVisibility(View.VISIBLE)
    }else{
        gamedetaildlc_connect_computer.setVisibility(View.VISIBLE)
        gamedetaildlcconnect_game.setVisibility(View.GONE)
    }
        gamedetaildlc_connect_rl.setVisibility(View.VISIBLE)
        //设置收藏状态
        if (gameDatailBean?.collectionType == "1") {
            isLike = "1"
            gamedetail_dlc_like.setBackground(getDrawable(R.mipmap.hpc_gamelike))
        } else {
            isLike = "0"
            gamedetail_dlc_like.setBackground(getDrawable(R.mipmap.game_like))
        }
    }

    /**
     * Does nothing if the developer page has not been built yet.
     */
    fun setdevCompanyId(devCompanyId: String) {
        mDevFragment?.setDevCompany(devCompanyId)

    }


    private fun initIntentData() {
        // Sources are checked in a fixed order: a "push" extra first, then a deep-link Uri, then a
        // "videoid" extra, then plain extras. Every path ends with the same check that finishes on
        // an empty id.
        if (intent.hasExtra("push")) {
            // A missing extra becomes "", so it reaches the same empty-id check as the other
            // branches.
            mGameId = intent.getStringExtra("gameid") ?: ""
            mVideoId = ""
            if (mGameId == "") {
                finish()
            }
        } else {
            val data: Uri? = intent.data
            if (data != null) {
                // The deep-link path reads only the gameid query parameter; mGameName keeps its ""
                // default.
                mGameId = data.getQueryParameter("gameid") ?: ""
                if (mGameId == "") {
                    finish()
                }
            } else {
                if (intent.hasExtra("videoid")) {
                    // A missing extra becomes the text "null" here because of toString(), while
                    // the id falls back to "".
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

    private fun initView() {
        // The pager is configured only after the first layout pass.
        gamedetaildlc_viewpager.viewTreeObserver.addOnGlobalLayoutListener {
            if (!isRunning) {
                isRunning = true
                val pageMargin = dip(10)
                gamedetaildlc_viewpager.setPageMargin(pageMargin)
                // With a limit of 3 and only 3 pages, every page stays alive once built, so the
                // fragment fields keep pointing at live pages.
                gamedetaildlc_viewpager.setOffscreenPageLimit(3)
                gamedetaildlc_viewpager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return when (position) {
                            0 -> {
                                // Each getItem call creates a new instance and overwrites the
                                // stored field.
                                mNewGameDescribeDLCFragment=NewGameDescribeDLCFragment.newInstance(mGameId?:"",mGameName)
                                mNewGameDescribeDLCFragment as NewGameDescribeDLCFragment
                            }
                            1 -> {
                                mDevFragment= DevFragment.newInstance()
                                mDevFragment?.setGame(mGameId
                                        ?: "",mGameName)
                                mDevFragment as DevFragment
                            }
                            2 -> {
                                mDLCFragment = DLCFragment.newInstance()
                                mDLCFragment?.setGameId(mGameId ?: "")
                                mDLCFragment as DLCFragment
                            }
                            else -> {
                                mDLCFragment = DLCFragment.newInstance()
                                mDLCFragment as DLCFragment
                            }
                        }
                    }

                    override fun getCount(): Int {
                        return 3
                    }
                })

                // The title order must match the positions in getItem: 0 game, 1 developer, 2 DLC.
                gamedetaildlc_tabview.setViewPager(gamedetaildlc_viewpager, arrayOf(getString(R.string.game), getString(R.string.gamedetail_dev), getString(R.string.gamedetail_dlc)))
                gamedetaildlc_tabview.setCurrentTab(0)
                gamedetaildlc_viewpager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
                    override fun onPageSelected(index: Int) {
                        super.onPageSelected(index)
                        LogUtil.i(TAG,"onPageSelected" + index)
                        // Page 0 logs no event, and the other two each log their own event.
                        when(index){
                            1 ->{
                                XrEvent.addEvent("Game_details_page_developer")
                            }
                            2 ->{
                                XrEvent.addEvent("Game_details_page_dlc")
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Called after the presenter's add succeeds. It sets the same flag and icon as the "1" branch
     * of setConnectbtStatus.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        gamedetail_dlc_like.setBackground(getDrawable(R.mipmap.hpc_gamelike))
    }

    /**
     * Called after the presenter's delete succeeds. It matches the not-favorited branch of
     * setConnectbtStatus.
     */
    override fun deleteMoonboxFavorites() {
        isLike = "0"
        gamedetail_dlc_like.setBackground(getDrawable(R.mipmap.game_like))
    }

    /**
     * Every null argument becomes "" before it is passed to the dialog.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        ShareGameCommodityDialogFragment().apply {
            setCodeUrl(shareLink ?: "")
            setShareContent(shareTitle
                    ?: "", "", shareImage ?: "", shareContent ?: "")
        }
                .widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink?: "",shareCopyurl ?: "","","","")
                .withTheme(ShareTheme.BLACK).show(supportFragmentManager, "")
    }

    override fun onFragmentInteraction(uri: Uri?) {
        // A null uri turns into the text "null", which matches no branch, so nothing happens.
        when(uri.toString()){
            "fragment.dlc_1"->{
                // Switches to index 1, which is the developer tab according to the title array.
                gamedetaildlc_tabview.setCurrentTab(1)
            }
            "fragment.showlogin" ->{
                filterShowLoginDialog()
            }
        }
    }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
       super.onActivityResult(requestCode, resultCode, data)
       // The commit dialog opens only when this request code comes back with RESULT_OK; any other
       // code or result is ignored.
       if (requestCode == REQUESTCODE_SCORECOMMIT && resultCode == Activity.RESULT_OK) {
           showcommitDialog(this@GameDetailDlcActivty)
       }
   }

}

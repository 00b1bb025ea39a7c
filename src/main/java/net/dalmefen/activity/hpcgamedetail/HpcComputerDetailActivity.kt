/*
 * Shows one game's detail screen, with a detail page and a teach page in a view pager under a tab
 * bar, plus back, connect, share and like buttons. onCreate reads the game id and source from the
 * intent, then asks the presenter for the game's data. The presenter answers through initData,
 * which sets the like state and passes the data to both pages. The pages are built only on the
 * first layout pass, so data that arrives before them is kept and shown once they exist. Like and
 * share clicks go to the presenter, whose callbacks change the like icon or open the share dialog.
 */
package net.dalmefen.activity.hpcgamedetail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_computer.*
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.computerdetail.NewComputerDetailFragment
import net.dalmefen.fragment.computerteach.NewComputerTeacherFragment
import net.dalmefen.http.Apis
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showcommitDialog
import org.jetbrains.anko.dip

/**
 * Acts as the presenter's view and as the listener that its fragments call, with the top bar
 * hidden.
 */
class HpcComputerDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView, OnFragmentInteractionListener {
    override var showTopBar = false
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var TAG = "HpcGameDetailActivity"
    /**
     * Set only from the "videoid" extra, and cleared for push intents.
     */
    private var videoId = ""
    private var fromType = ""
    /**
     * The global layout listener fires on every layout pass, so this flag keeps the adapter and
     * tabs from being rebuilt after the first pass.
     */
    private var isRunning = false;
    /**
     * Both page references stay null until the adapter creates or restores the page, which is why
     * initData reaches them through safe calls.
     */
    var mNewComputerDetailFragment: NewComputerDetailFragment? = null
    var mNewComputerTeacherFragment: NewComputerTeacherFragment? = null
    private var gameConfigOpne = false
    /**
     * Only a result with this code and RESULT_OK opens the commit dialog.
     */
    private val REQUESTCODE_SCORECOMMIT = 1001
    /**
     * "1" means liked and "0" means not liked. It decides whether a like tap removes or adds the
     * favorite.
     */
    private var isLike = "1";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_computer)
        setStatusBar(true, false)
        connectLocation = "2"
        // The intent is read before the request, so mGameId is set when gameInfo runs.
        getIntentData()
        initView()
        presenter.gameInfo(mGameId ?: "")
        onViewClick()
    }

    /**
     * Sources are checked in order: a "push" extra forces fromType "2". Otherwise the intent's
     * data URI is used. Otherwise plain extras are used. For example, a URI ending in
     * ?gameid=12&fromType=3 gives mGameId "12" and fromType "3".
     */
    private fun getIntentData() {
        if (intent.hasExtra("push")) {
            mGameId = intent.getStringExtra("gameid").toString()
            fromType = "2"
            videoId = ""
        } else {
            var data = intent.data
            if (data != null) {
                mGameId = data.getQueryParameter("gameid").toString()
                fromType = data.getQueryParameter("fromType").toString()
            } else {
                if (intent.hasExtra("videoid")) {
                    videoId = intent.getStringExtra("videoid").toString()
                    mGameId = intent.getStringExtra("gameid").toString()
                    fromType = intent.getStringExtra("fromType").toString()
                } else {
                    mGameId = intent.getStringExtra("gameid").toString()
                    fromType = intent.getStringExtra("fromType").toString()
                }
            }

        }
    }


    /**
     * Called by the presenter, and again from initView if the data arrived first. A collectionType
     * of "1" counts as liked, and any other value counts as not liked.
     */
    override fun initData(gameDatailBean: HpcGameDetailBean) {
        mGameDatailBean = gameDatailBean
        if (gameDatailBean.collectionType == "1") {
            isLike = "1"
            computerdetail_like.background = getDrawable(R.mipmap.hpc_gamelike)
        } else {
            isLike = "0"
            computerdetail_like.background = getDrawable(R.mipmap.hpc_gameunlike)
        }
        mNewComputerDetailFragment?.showViewData(gameDatailBean)
        mNewComputerTeacherFragment?.showData(gameDatailBean)
    }

    /**
     * Runs when the presenter reports that adding the favorite succeeded.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        computerdetail_like?.background = getDrawable(R.mipmap.hpc_gamelike)
    }

    override fun deleteMoonboxFavorites() {
        isLike = "0"
        computerdetail_like?.background = getDrawable(R.mipmap.hpc_gameunlike)
    }

    /**
     * Every button except back first passes checkToken before it does anything.
     */
    private fun onViewClick() {
        computerdetail_back.onClick {
            finish()
        }
        computer_connect_computer.onClick {
            if (checkToken()) {
            XrEvent.addEvent("fun_gamedetailpage_linkcompute")
            startConnect()
            }
        }
        computerdetail_share.onClick {
            if (checkToken()) {
                // The presenter's answer comes back through showShareGameDialog.
                presenter.gameShare(mGameId ?: "", "", "0")
            }
        }
        computerdetail_like.onClick {
            if (checkToken()) {
                // isLike and the icon only change in the success callbacks, after the presenter
                // answers.
                if (isLike == "1") {
                    presenter.deleteMoonboxFavorites(mGameId ?: "")
                } else {
                    presenter.addMoonboxFavorites(mGameId ?: "")
                }
            }
        }
    }

    private fun initView() {
        // Setup is delayed until the tab view has been laid out.
        computerdetail_tabview.viewTreeObserver.addOnGlobalLayoutListener {
            if (!isRunning) {
                isRunning = true
                computerdetail_viewpager.pageMargin = dip(10)
                // With only two pages, this keeps both fragments alive while the user swipes.
                computerdetail_viewpager.offscreenPageLimit = 2
                computerdetail_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return when (position) {
                            0 -> {
                                // getItem runs only when the fragment manager holds no fragment
                                // for the position. A restored fragment bypasses it, so
                                // instantiateItem below catches those.
                                mNewComputerDetailFragment = NewComputerDetailFragment.newInstance()
                                mNewComputerDetailFragment!!
                            }
                            1 -> {
                                mNewComputerTeacherFragment = NewComputerTeacherFragment.newInstance()
                                mNewComputerTeacherFragment!!
                            }
                            else -> {
                                mNewComputerTeacherFragment = NewComputerTeacherFragment.newInstance()
                                mNewComputerTeacherFragment!!
                            }
                        }
                    }

                    override fun getCount(): Int {
                        return 2
                    }

                    // super returns either a new fragment from getItem or one the fragment manager
                    // already holds. Recording it here keeps the references pointing at the
                    // fragments on screen.
                    override fun instantiateItem(container: ViewGroup, position: Int): Any {
                        val fragment = super.instantiateItem(container, position)
                        when (fragment) {
                            is NewComputerDetailFragment -> mNewComputerDetailFragment = fragment
                            is NewComputerTeacherFragment -> mNewComputerTeacherFragment = fragment
                        }
                        return fragment
                    }
                }
                computerdetail_tabview.setViewPager(computerdetail_viewpager, arrayOf(getString(R.string.detail), getString(R.string.teach)))
                // Selecting tab 1 first makes the final selection of tab 0 a real change of tab.
                computerdetail_tabview.currentTab = 1
                computerdetail_tabview.currentTab = 0
                // A detail answer that came before the pages existed is shown on them now.
                mGameDatailBean?.let { initData(it) }
            }
        }

    }

    /**
     * Only the "fragment.showlogin" message is handled. Any other message is ignored, and a null
     * uri becomes the text "null".
     */
    override fun onFragmentInteraction(uri: Uri?) {
        when (uri.toString()) {
            "fragment.showlogin" -> {
                filterShowLoginDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_SCORECOMMIT && resultCode == Activity.RESULT_OK) {
            showcommitDialog(this)
        }
    }


    /**
     * Null arguments become empty strings. The dialog shares an image, with the channels taken
     * from Apis.getShalleChannel()?.forfun, or none when that is null.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        val shareImageDialog = ShareGameCommodityDialogFragment()
        shareImageDialog.setCodeUrl(shareLink ?: "")
        shareImageDialog.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        val shareDialog = shareImageDialog.widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                .withTheme(ShareTheme.BLACK)
        shareDialog.show(supportFragmentManager, "")
    }


    override fun onDestroy() {
        super.onDestroy()
        gameConfigOpne = false
    }
}

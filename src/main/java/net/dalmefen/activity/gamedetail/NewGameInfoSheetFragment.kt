/*
 * Shows a game's details in a bottom sheet, either for one game given by ids or for one entry of
 * an exploration list that the user steps through. Arguments from newInstance are read in
 * onCreate, and onViewCreated wires the header buttons and calls initData, which asks the
 * presenter for details. The presenter answers through showGameInfo, which builds the pager pages
 * and the tab bar. Page indices are kept in two maps shared by the tab listener and the pager
 * listener, so each side can drive the other. Sheet state changes are recorded in curBehaviorState
 * and forwarded to the game page, whose callbacks move through the list, open the news tab or
 * restyle the tabs.
 */
package net.dalmefen.activity.gamedetail

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.Serializable

import kotlin.jvm.JvmStatic

import net.dalmefen.R
import net.dalmefen.base.BaseSuperSheetFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.createCheckedSelector
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.view.NoScrollViewPager

/**
 * Serves as the GameDetailContract view and as the listener for the game page's callbacks; the
 * presenter field below is the target of initData and the share button.
 */
class NewGameInfoSheetFragment : BaseSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView, OnGameFragmentListener {

    /**
     * Reports the dismissal to GameSheetStack after the base has handled it; onResume also queries
     * that stack through isFirst.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        GameSheetStack.dismissSheet(this)
    }

    /**
     * Set only when the arguments carry "explor". Its presence makes initData take ids from
     * gameList at curExplorIndex and makes the back button step through the list.
     */
    private var explor: ExplorGameEntity? = null
    /**
     * Position in explor.gameList. Back steps decrease it, onShowExplorNext increases it, and
     * initData clamps it to the last entry.
     */
    private var curExplorIndex: Int = 0

    /**
     * Null until showGameInfo creates it, and reset to null by initData so each reload creates a
     * fresh page 0.
     */
    private var gameFragment: GameInfo_gameFragment? = null
    private var newsFragment: GAmeInfo_NewsFragment? = null
    /**
     * Created anew by every initViewpager call and added to the container that initData empties.
     */
    private var supersheet_game_viewpager: NoScrollViewPager? = null

    /**
     * Value returned by getCornerRadius. It is set from a dimension in onCreateView and set to 0
     * once the sheet expands or resumes with the top bar showing.
     */
    private var radius = 12f

    override fun getCornerRadius(): Float {
        return radius
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Read before super.onCreateView so the radius is already in place if the base calls
        // getCornerRadius; 12f is used only when no context is attached.
        radius = context?.resources?.getDimension(R.dimen.qb_px_12) ?:12f
        super.onCreateView(inflater, container, savedInstanceState)

        // The view returned by the base is not used; the sheet content is this inflated layout.
        return inflater.inflate(R.layout.fragment_sheet_gameinfo_new, container, false)
    }


    //视图控制
    private val fragmentList = mutableListOf<Fragment>()
    /**
     * Maps a tab key to its pager index, filled only for the tabs shown; the radio listener looks
     * indices up here.
     */
    private val fragmentIndexMap = mutableMapOf<String, Int>()
    /**
     * The reverse direction, pager index to radio button id, used by onPageSelected to check the
     * tab of the page shown.
     */
    private val fragmentIdMap = mutableMapOf<Int, Int>()
    private var isMarket = false
    private var gameStrategyShow = false
    private var gameModShow = false
    /**
     * Decides whether the pager can be swiped before the sheet is expanded.
     */
    private var isH5 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "explor" key decides the mode. With it, ids come later from the list in initData and
        // the single-game arguments are not read. Without it, each value falls back to its default
        // when newInstance left it out.
        arguments?.let {
            if (it.containsKey("explor")) {
                this.explor = it.getSerializable("explor") as? ExplorGameEntity
                this.explor?.let { EventManager.sendEvent(Event(143, it)) }
                this.curExplorIndex = it.getInt("explorIndex", 0)
            } else {
                this.mGameId = it.getString("gameId")
                this.mGameName = it.getString("gameName")
                this.mSteamGameId = it.getString("steamGameId")
                this.mIsydnnew = it.getString("isydnNew", "0")
                this.price = it.getString("price", "")
                this.discount = it.getString("discount", "")
                this.isMarket = it.getBoolean("isMarket", false)
                this.isShowComment = it.getBoolean("isShowComment", false)
                this.fromType = it.getString("fromType", "")
                this.pageCode = it.getString("pageCode", "")
                this.isH5 = it.getBoolean("isH5", false)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewClick()
        // Both calls need requireView(), so they run here rather than in onCreate.
        initData()
    }

    private fun initData() {
        // Rebuilds from scratch. The old pager and its pages are removed and the fragment refs and
        // maps are cleared, so showGameInfo creates a new game fragment and the tab indices start
        // again from 0.
        requireView().findViewById<FrameLayout>(R.id.supersheet_game_viewpager_container).removeAllViews();
        // commitNowAllowingStateLoss removes the child fragments synchronously, before a new
        // adapter adds pages at the same positions, and it does not throw if state is already
        // saved.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()

        gameFragment = null
        newsFragment = null

        fragmentList.clear()
        fragmentIdMap.clear()
        fragmentIndexMap.clear()

        // Example: with a gameList of 3 and index 3 after onShowExplorNext, 3 >= 3, so the index
        // becomes 2. With no list the size is 0, the test is true, and the index becomes 1 - 1 =
        // 0.
        if (curExplorIndex >= (explor?.gameList?.size ?: 0)) {
            curExplorIndex = (explor?.gameList?.size ?:1) - 1
        }

        // In list mode the current entry overwrites the ids, using empty strings and "0" when the
        // entry or a field is null.
        explor?.gameList?.let {
            mGameId = it.get(curExplorIndex)?.gameId ?:""
            mGameName = it.get(curExplorIndex)?.title ?:""
            mSteamGameId = it.get(curExplorIndex)?.steamid ?:""
            mIsydnnew = it.get(curExplorIndex)?.isydnnew ?:"0"
        }
        // The result comes back through showGameInfo.
        presenter.loadGameDetails(mGameId ?: "", mSteamGameId ?: "", mIsydnnew, mGameName ?: "")
    }

    override fun showGameInfo(gameDetailInfoEnttiy: GameDetailInfoEnttiy?) {
        gameDetailInfoEnttiy?.let {
            EventManager.sendEvent(Event(149))

            // A name passed in by the caller or taken from the list wins over the title from the
            // server.
            if (!mGameName.isNullOrBlank()) {
                gameDetailInfoEnttiy.title = mGameName
            }
            requireView().findViewById<TextView>(R.id.supersheet_gamepre_name)?.text = gameDetailInfoEnttiy.title

            // The ids are replaced by the server's values, so sharing and the tab pages use those.
            mSteamGameId = gameDetailInfoEnttiy.steamGameId
            mGameId = gameDetailInfoEnttiy.gameId
            mIsydnnew = gameDetailInfoEnttiy.isydnnew ?:"0"
            // Each extra tab is shown only when its flag's type equals "1"; a missing flag hides
            // it.
            gameStrategyShow = it.gameStrategyShow?.type == "1"
            gameModShow = it.gameMODShow?.type == "1"
            gameNewsShow = it.gameNewsShow?.type == "1"

            // After initData, gameFragment is null, so a new page 0 is normally created; the
            // update branch reuses an existing page.
            if (gameFragment != null) {
                gameFragment?.updateGameInfo(mGameId, mGameName, mSteamGameId, mIsydnnew, isMarket, price, discount, explor, isShowComment, fromType, pageCode, isH5, curExplorIndex, gameDetailInfoEnttiy)
            } else {
                gameFragment = GameInfo_gameFragment.newInstance(mGameId, mGameName, mSteamGameId, mIsydnnew, isMarket, price, discount, explor, isShowComment, fromType, pageCode, isH5, curExplorIndex, gameDetailInfoEnttiy)
                gameFragment?.setGameListener(this)
                fragmentList.add(gameFragment!!)
            }

            // Pages get consecutive indices after the game page, in the fixed order strategy, mod,
            // news. Example: with strategy hidden and mod and news shown, mod gets 1 and news gets
            // 2. fragmentIndexMap then holds gameMod to 1 and gameNews to 2, and fragmentIdMap
            // holds 1 to the mod button and 2 to the news button.
            if (gameStrategyShow || gameModShow || gameNewsShow) {
                requireView().findViewById<RadioGroup>(R.id.supersheet_tab_rg).setVisible(true)
                requireView().findViewById<RadioButton>(R.id.supersheet_tab_gl).setVisible(gameStrategyShow)
                requireView().findViewById<RadioButton>(R.id.supersheet_tab_mod).setVisible(gameModShow)
                requireView().findViewById<RadioButton>(R.id.supersheet_tab_news).setVisible(gameNewsShow)

                if (gameStrategyShow) {
                    fragmentIndexMap["gameStrategy"] = fragmentList.size
                    fragmentIdMap[fragmentList.size] = R.id.supersheet_tab_gl
                    fragmentList.add(GameInfo_GLfragment.newInstance(mGameId, mGameName, mSteamGameId, mIsydnnew))
                }

                if (gameModShow) {
                    fragmentIndexMap["gameMod"] = fragmentList.size
                    fragmentIdMap[fragmentList.size] = R.id.supersheet_tab_mod
                    // The mod page gets the game id, or the Steam id when the game id is null or
                    // blank.
                    fragmentList.add(GameInfo_ModFragment.newInstance(if (!mGameId.isNullOrBlank()) mGameId else mSteamGameId ))
                }

                if (gameNewsShow) {
                    fragmentIndexMap["gameNews"] = fragmentList.size
                    fragmentIdMap[fragmentList.size] = R.id.supersheet_tab_news
                    // Kept in a field so onShowNewsList can start its refresh.
                    newsFragment = GAmeInfo_NewsFragment.newInstance(mGameId, mSteamGameId, mGameName)
                    fragmentList.add(newsFragment!!)
                }
            }

            // The list is empty only when no game page was created; in that case no pager is
            // built.
            if (fragmentList.isNotEmpty()) {
                initViewpager()
            }

            // Replays the last recorded sheet state so the new views and the game page match it,
            // for example the top bar on an expanded sheet.
            onBehaviorStateChanged(curBehaviorState)
        }
    }

    private fun initViewpager() {
        // A fresh view id per pager gives FragmentPagerAdapter new fragment tags, since those tags
        // are built from the container id, so pages from an earlier build are not reused.
        supersheet_game_viewpager = NoScrollViewPager(requireContext()).apply {
            id = View.generateViewId()
        }
        requireView().findViewById<FrameLayout>(R.id.supersheet_game_viewpager_container).addView(supersheet_game_viewpager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Swiping starts enabled only for H5; expanding the sheet enables it in every case.
        supersheet_game_viewpager?.setScrollEnable(isH5)
        supersheet_game_viewpager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the radio group in step with swipes. Page 0 maps to the game tab, other pages
            // use fragmentIdMap, and the news tab is used when an index has no entry.
            override fun onPageSelected(position: Int) {
                LogUtil.i(TAG, "onPageSelected position = $position")
                if (position == 0) {
                    requireView().findViewById<RadioGroup>(R.id.supersheet_tab_rg).check(R.id.supersheet_tab_game)
                } else {
                    requireView().findViewById<RadioGroup>(R.id.supersheet_tab_rg).check(fragmentIdMap[position] ?: R.id.supersheet_tab_news)
                }
                // Finds the key that owns this page and logs the matching analytics event; the
                // game page logs none.
                for ((key, value) in fragmentIndexMap) {
                    if (value == position) {
                        when (key) {
                            "gameStrategy" -> XrEvent.addEvent("GL_CLICK")
                            "gameMod" -> XrEvent.addEvent("Gamedetailpage_mod")
                            "gameNews" -> XrEvent.addEvent("Gamedetailpage_news_"+mSteamGameId)
                        }
                    }
                }
            }
        })

        supersheet_game_viewpager?.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return 	fragmentList.size
            }

        }
        // Keeps every page alive, so switching tabs does not destroy and recreate the page
        // fragments.
        supersheet_game_viewpager?.offscreenPageLimit = fragmentList.size
        // Tab clicks move the pager, and a tab without an entry in fragmentIndexMap leaves the
        // page unchanged. When onPageSelected checks a tab, this listener is called back with that
        // page already shown.
        requireView().findViewById<RadioGroup>(R.id.supersheet_tab_rg).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.supersheet_tab_game -> {
                    supersheet_game_viewpager?.setCurrentItem(0) }
                R.id.supersheet_tab_gl -> { if (fragmentIndexMap.containsKey("gameStrategy")) supersheet_game_viewpager?.setCurrentItem(fragmentIndexMap["gameStrategy"]!!) }
                R.id.supersheet_tab_mod -> { if (fragmentIndexMap.containsKey("gameMod")) supersheet_game_viewpager?.setCurrentItem(fragmentIndexMap["gameMod"]!!) }
                R.id.supersheet_tab_news -> { if (fragmentIndexMap.containsKey("gameNews")) supersheet_game_viewpager?.setCurrentItem(fragmentIndexMap["gameNews"]!!) }
            }
        }
    }

    /**
     * 4 equals BottomSheetBehavior.STATE_COLLAPSED, the state assumed before the first callback.
     */
    private var curBehaviorState = 4
    override fun onBehaviorStateChanged(newState: Int) {
        super.onBehaviorStateChanged(newState)
        curBehaviorState = newState
        // Only the expanded and collapsed states change the header; other states are just recorded
        // and forwarded.
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                // Expanding shows the top bar, allows swiping, flattens the corners and turns the
                // status bar white.
                requireView().findViewById<LinearLayout>(R.id.supersheet_top_rl).visibility = View.VISIBLE
                supersheet_game_viewpager?.setScrollEnable(true)
                radius = 0f
                setCornerRadius(radius)
                setStatusBarColor()
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                requireView().findViewById<LinearLayout>(R.id.supersheet_top_rl).visibility = View.GONE
            }
        }
        // Forwarded in every state. Before the game page exists the call is skipped, and
        // onGameFragmentInited replays it later.
        gameFragment?.onBehaviorStateChanged(newState)
    }

    private fun initViewClick() {
        // In list mode, back steps to the previous entry and rebuilds through initData, dismissing
        // only at index 0. For a single game it always dismisses.
        requireView().findViewById<ImageView>(R.id.supersheet_gamepre_back).onClick {
            if (explor != null) {
                if (curExplorIndex == 0) {
                    dismissAllowingStateLoss()
                } else {
                    curExplorIndex -= 1
                    initData()
                }
            } else {
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<ImageView>(R.id.supersheet_gamepre_home).onClick {
            GameSheetStack.clear()
        }

        requireView().findViewById<ImageView>(R.id.supersheet_gamedetail_install_share).onClick {
            // The presenter replies through showShareGameDialog.
            presenter.gameShare(mGameId ?: "", mSteamGameId ?: "", mIsydnnew)
        }
    }

    override fun showShareGameDialog(shareLink: String?,
                                        shareTitle: String?,
                                        shareImage: String?,
                                        shareContent: String?,
                                        shareCopyurl: String?) {
        // Null share fields become empty strings before reaching the dialog, which is shown only
        // while the sheet is attached to an activity.
        val fragment = ShareGameCommodityDialogFragment()
        fragment.setCodeUrl(shareLink ?:"")
        fragment.setShareContent(shareTitle ?:"", "", shareImage ?:"", shareContent ?:"")
        activity?.supportFragmentManager?.let {
            fragment.widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink ?:"", shareCopyurl ?:"", "", "", "")
                .withTheme(ShareTheme.BLACK)
                .show(it, "")
        }
    }

    override fun onStart() {
        super.onStart()
        // The game page's lifecycle hooks are called directly, alongside this sheet's own.
        gameFragment?.onStart()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause")
        gameFragment?.onPause()
    }


    fun reshow() {
        LogUtil.i(TAG, "reshow")
        gameFragment?.reshow()

    }

    override fun onResume() {
        LogUtil.i(TAG, "onResume")
        // A visible top bar means the sheet was expanded, so the white status bar and flat corners
        // are restored before super.onResume.
        if (requireView().findViewById<LinearLayout>(R.id.supersheet_top_rl).visibility == View.VISIBLE) {
            setStatusBarColor()
            radius = 0f
        }
        super.onResume()
        LogUtil.i(TAG, "onResume")

        // Only the sheet that GameSheetStack reports as first resumes and re-shows its game page.
        if (GameSheetStack.isFirst(this)) {
            LogUtil.i(TAG, "isFirst")
            gameFragment?.onResume()
            gameFragment?.reshow()
        }
    }

    override fun onConnectSuccess() {
        dismissAllowingStateLoss()
    }

    override fun expandedBehavior() {
        behaviorExpanded()
    }

    override fun onHomeBtnVisible(show: Boolean) {
        requireView().findViewById<ImageView>(R.id.supersheet_gamepre_home).setVisible(show)
    }

    /**
     * Steps through the list the same way as the back button, but is invoked by the game page.
     */
    override fun onExplorBack() {
        if (curExplorIndex == 0) {
            dismissAllowingStateLoss()
        } else {
            curExplorIndex -= 1
            initData()
        }
    }

    override fun onShowExplorNext() {
        // There is no upper check here; initData clamps an index past the end to the last entry.
        curExplorIndex += 1
        initData()
    }

    override fun onShowExplorComplete() {
        EventManager.sendEvent(Event(141))
        GameSheetStack.clear()
    }

    override fun goNewsPage() {
        // Switches tabs only when the news tab is visible, which means the server enabled it.
        if (requireView().findViewById<RadioButton>(R.id.supersheet_tab_news).visibility == View.VISIBLE) {
            requireView().findViewById<RadioGroup>(R.id.supersheet_tab_rg).check(R.id.supersheet_tab_news)
        }
    }

    override fun onShowNewsList() {
        newsFragment?.startRefresh()
    }

    override fun onGameStyleChange(colorstr: String?) {
        // Every tab gets the same selector built from colorstr, hidden tabs included, so a tab
        // shown later already matches.
        requireView().findViewById<RadioButton>(R.id.supersheet_tab_game).createCheckedSelector(colorstr, "#ffffff", 4f);
        requireView().findViewById<RadioButton>(R.id.supersheet_tab_gl).createCheckedSelector(colorstr, "#ffffff", 4f);
        requireView().findViewById<RadioButton>(R.id.supersheet_tab_mod).createCheckedSelector(colorstr, "#ffffff", 4f);
        requireView().findViewById<RadioButton>(R.id.supersheet_tab_news).createCheckedSelector(colorstr, "#ffffff", 4f);
    }

    /**
     * Called once the game page is ready, so it receives the state that earlier forwards may have
     * missed.
     */
    override fun onGameFragmentInited() {
        gameFragment?.onBehaviorStateChanged(curBehaviorState)
    }

    fun updateFullScreenVideoData(dataBundle: Bundle) {
        gameFragment?.updateFullScreenVideoData(dataBundle)
    }

    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()

    override fun getPeekHeight(): Int {
        // The peek height comes from a dimension resource, not from the content size.
        return resources.getDimension(R.dimen.qb_px_604).toInt()
    }

    private fun setStatusBarColor() {
        // Uses dialog!!, so it is called only while the dialog exists, as in onResume and the
        // state callbacks.
        val window = dialog!!.window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = resources.getColor(android.R.color.white)
            val decorView = window.decorView
            // The light-status-bar flag gives dark icons on the white bar. Assigning it this way
            // replaces any other system UI flags.
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        }
    }



    private var mGameId: String? = ""
    private var mSteamGameId: String? = ""
    private var mGameName: String? = ""
    private var isSteam = false
    private var mIsydnnew = "0"
    private var price = ""//预售价格
    private var discount = ""//预售折扣
    private var isShowComment = false
    private var fromType = ""
    private var pageCode = ""
    /**
     * Starts as true, but showGameInfo always sets it from the server before it is read.
     */
    private var gameNewsShow = true


    companion object {
        @JvmStatic
        fun newInstance(
            gameId: String? = "",
            gameName: String? = "",
            steamGameId: String? = "",
            isydnNew: String? = "",
            isMarket: Boolean? = false,
            price: String? = "",
            discount: String? = "",
            explor: ExplorGameEntity? = null,
            explorIndex: Int? = 0,
            isShowComment: Boolean? = false,
            fromType: String? = "",
            pageCode: String? = "",
            isH5: Boolean? = false
        ) =
            NewGameInfoSheetFragment().apply {
                // Null arguments are left out of the bundle, so onCreate's defaults apply. explor
                // is put only when non-null, so a null list selects single-game mode.
                arguments = Bundle().apply {
                    gameId?.let { putString("gameId", it) }
                    gameName?.let { putString("gameName", it) }
                    steamGameId?.let { putString("steamGameId", it) }
                    isydnNew?.let { putString("isydnNew", it) }
                    price?.let { putString("price", it) }
                    discount?.let { putString("discount", it) }
                    isMarket?.let { putBoolean("isMarket", it) }
                    explor?.let { putSerializable("explor", it as Serializable) }
                    // The index is read only in list mode and defaults to 0 when absent.
                    explorIndex?.let { putInt("explorIndex", it) }
                    isShowComment?.let { putBoolean("isShowComment", it) }
                    fromType?.let { putString("fromType", it) }
                    pageCode?.let { putString("pageCode", it) }
                    isH5?.let { putBoolean("isH5", it) }
                }
            }
    }

}

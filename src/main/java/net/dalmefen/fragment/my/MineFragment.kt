/*
 * Shows the signed-in user's profile screen: a collapsing header with account details, a
 * five-column grid of menu shortcuts, and a six-tab ViewPager of child lists. The presenter
 * fetches user info, menu icons, badge flags, counts and unread notices, then calls back into this
 * fragment's view methods (initView, showMenusitem, showMessageFlag, setUnreadNotice and the
 * rest). Most fetches run only while LoginManager holds a non-blank token, and login, logout and
 * token-disabled events switch the header between its two states. Changing the avatar or
 * background follows a fixed sequence: a picker or camera intent returns to onActivityResult,
 * which starts a UCrop crop into a cache file, and the crop output goes to the presenter. The
 * isSingle argument turns on a standalone mode with back buttons and no scan, message or menu
 * controls.
 */
package net.dalmefen.fragment.my

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File

import kotlinx.android.synthetic.main.fragment_mine.view.*

import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.my.personalcenter.LoadPicDialogFragment
import net.dalmefen.activity.my.personalcenter.PersonalCenterActivity
import net.dalmefen.activity.my.personalcenter.ShowChangeImgFragment
import net.dalmefen.activity.tennagclose.TennageInputPassActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.google.zxing.activity.CaptureActivity
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkPermission
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.closeCustomPromissDialog
import net.dalmefen.utils.onClick
import net.dalmefen.utils.permissionisGranted
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showCameraPermissonRequest
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.showcustomPermissionDialog
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.startActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.startActivity

/**
 * Serves as both the fragment and the MVP view its presenter reports to, so every override below
 * is a callback the presenter or BaseFragment may invoke.
 */
class MineFragment : BaseFragment<MyFragmentContract.MyFragmentView, MyFragmentContract.MyFragmentPresenter>(),
        MyFragmentContract.MyFragmentView {
    private val TAG = "MineFragment"

    public override var presenter: MyFragmentContract.MyFragmentPresenter = MyFragmentPresenterImpl()
    /**
     * Starts empty and is filled by showMenusitem through setNewData; showMessageFlag only redraws
     * it after the icon badges change.
     */
    private var myfunAdapter: MyfunAdapter = MyfunAdapter(ArrayList())
    /**
     * Built on first use by showTennagePop and reused after that; initView and event type 120
     * dismiss it and reset it to null, so the next open builds a new window.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Read lazily from the arguments bundle; it defaults to false when the fragment was built
     * without arguments rather than through newInstance.
     */
    private val isSingle: Boolean by lazy {
        arguments?.getBoolean("isSingle") ?: false
    }

    /**
     * Set to 10dp in pixels during the first layout pass, for example 30 px on a density-3 screen,
     * and used as the gap between pager pages.
     */
    private var pageMargin = 0

    /**
     * Nullable, so the offset listener compares it with == true; null counts as not visible. It is
     * updated only by setUserVisibleHint.
     */
    private var mIsUserVisible: Boolean? = false

    /**
     * refreshSubFragment calls startRefresh on whichever of these references matches the current
     * pager index; a null reference is skipped by the safe call.
     */
    var mineGamefragment: Mine_GameFragment? = null
    var mineVideoFragment: Mine_VideoFragment? = null
    var mineCollectfragment: Mine_Collectfragment? = null
    var mineModfragment: Mine_ModFragment? = null
    var shopFragment: Mine_ShopFragment? = null
    var mineDynamicFragment: Mine_DynamicFragment? = null

    /**
     * Holds the camera output URI created in startCamera, which the camera branches of
     * onActivityResult read back. startCamera must therefore run before those results arrive.
     */
    private var mUri: Uri? = null

    companion object {
        /**
         * Puts the flag in the arguments bundle, which the framework restores when the fragment is
         * recreated, so isSingle keeps its value.
         */
        @JvmStatic
        fun newInstance(isSingle: Boolean = false): MineFragment {
            return MineFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isSingle", isSingle)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds a one-time layout listener only while the tab layout has no tabs; the pager needs
        // the measured root height first.
        initTabAndViewpager()

        initEvent()

        // In standalone mode the time info block and the shortcut grid are hidden.
        requireView().mine_usertimeinfo_layout.let {
            it setVisible !isSingle
        }

        requireView().mine_commenurecycler.let {
            it setVisible !isSingle
        }

        // A tap on an item records an event under its codealias, asks the presenter to clear that
        // icon's badge count and then routes through startPage. A null codealias is logged as the
        // text "null" and skips clearIconNum.
        myfunAdapter.setOnItemChildClickListener { adapter, view, position ->
            var itemEntity: MyMenuItemEntity = adapter.data[position] as MyMenuItemEntity

            when (view.id) {
                R.id.item_myfun_layout -> {
                    XrEvent.addEvent(itemEntity.codealias.toString())
                    itemEntity.codealias?.let { presenter.clearIconNum(it) }
                    startPage(itemEntity)
                }
            }
        }

        // Lays the shortcuts out five per row; the layout manager is set only when the
        // RecyclerView has a context.
        requireView().mine_commenurecycler?.let { recyclerView ->
            recyclerView.context?.let {
                recyclerView.layoutManager = GridLayoutManager(it, 5)
            }
            recyclerView.adapter = myfunAdapter
        }

        requireView().mine_refreshLayout.let {
            it.setHeaderMaxDragRate(5.5f)
            // Pull-to-refresh starts disabled when logged out; onEvent turns it on after login and
            // off after logout.
            it.setEnableRefresh(!LoginManager.getToken().isBlank())
            it.setEnableLoadmore(false)
            it.setRefreshHeader(MyRefreshHeader(it.context).apply {
                setLoaingColor(R.color.white)
                setPrimaryColors(0)
            })
            it.setEnableOverScrollDrag(true)
            it.setSpinnerListener(MineSpinnerMoveListener(it, this))

            // A pull reloads the header data, the counts and the visible tab. initView calls
            // finishRefresh, which stops the spinner once user info is applied.
            it.setOnRefreshListener({
                presenter.getUserInfo()
                presenter.getUserLikeAndFans()
                refreshSubFragment()
            })
        }
        if (!LoginManager.getToken().isBlank()) {
            presenter.getUserLikeAndFans()
        }

        // Standalone mode shows both back buttons and hides scan, message and menu in the normal
        // and white top bars alike. checkTennage skips the scan buttons when isSingle, so they
        // stay hidden.
        if (isSingle) {
            requireView().mine_back.let {
                it setVisible true
            }

            requireView().mine_back_white.let {
                it setVisible true
            }

            requireView().mine_scan_white.let {
                it setVisible false
            }
            requireView().mine_msg_white.let {
                it setVisible false
            }
            requireView().mine_menu_white.let {
                it setVisible false
            }

            requireView().mine_scan.let {
                it setVisible false
            }
            requireView().mine_msg.let {
                it setVisible false
            }
            requireView().mine_menu.let {
                it setVisible false
            }
            initContent()
        }

        // May fill the grid from cached menu JSON without waiting for the network.
        getMyIconsData()



        // Fetches icons, badge flags and counts, but only when logged in.
        initContent()
    }

    /**
     * Does nothing when logged out. The index mapping follows the tab titles set in
     * initTabAndViewpager: index 2 is the third title and refreshes mineVideoFragment, and any
     * index above 5 falls back to the shop tab.
     */
    private fun refreshSubFragment() {
        if (LoginManager.getToken().isBlank()) {
            return
        }
        when (requireView().mine_viewpager.currentItem) {
            0 -> mineGamefragment?.startRefresh()
            1 -> mineDynamicFragment?.startRefresh()
            2 -> mineVideoFragment?.startRefresh()
            3 -> mineCollectfragment?.startRefresh()
            4 -> mineModfragment?.startRefresh()
            5 -> shopFragment?.startRefresh()
            else -> shopFragment?.startRefresh()
        }
    }

    /**
     * Loads grid icons, badge flags and like/fan counts for a logged-in user; when logged out it
     * does nothing.
     */
    private fun initContent() {
        if (!LoginManager.getToken().isBlank()) {
            presenter.getMyIcons()
            presenter.getIconFlag()
            presenter.getUserLikeAndFans()
        }
    }

    /**
     * The global layout listener is never removed and fires on every layout pass, so this flag
     * lets its setup body run only once per registration. It is reset whenever a new listener is
     * added.
     */
    private var isRunning = false

    private fun initTabAndViewpager() {
        // Once the tab layout has tabs, later calls such as the one from onResume add no further
        // listener.
        if (requireView().mine_tablayout.tabCount == 0) {
            isRunning = false
            requireView().mine_root.viewTreeObserver.addOnGlobalLayoutListener {
                if (!isRunning) {
                    isRunning = true

                    pageMargin = requireActivity().dip(10)

                    requireView().mine_viewpager.let { viewPager ->
                        val params = viewPager.layoutParams
                        // Fits the pager to the space below the header. For example, a 2000 px
                        // root with a 75 px status bar and a 144 px qb_px_144 gives a pager height
                        // of 1781 px.
                        params.height =
                                requireView().mine_root.height - StatusBarUtil.getStatusBarHeight(context) - resources.getDimension(
                                        R.dimen.qb_px_144).toInt()
                        viewPager.layoutParams = params
                    }

                    requireView().mine_viewpager.setOnPageChangeListener(MineTabPageChangeListener(this))
                    requireView().mine_viewpager.setPageMargin(pageMargin)
                    // With six pages, a limit of 5 keeps every other page alive next to the
                    // current one, so the child fragments keep their state while the user switches
                    // tabs.
                    requireView().mine_viewpager.offscreenPageLimit = 5
                    requireView().mine_viewpager.adapter = MineViewPagerAdapter(this, childFragmentManager)


                    // The order of these titles must match the index mapping in refreshSubFragment
                    // and the pages the adapter supplies.
                    requireView().mine_tablayout.setViewPager(requireView().mine_viewpager, arrayOf("游戏", "动态",
                            "视频",
                            "收藏", "Mod",
                            "小店"))

                    // Selects index 1 and then 0, so the final selection of the first tab is a
                    // change from another index rather than a repeat of the current one.
                    requireView().mine_tablayout.currentTab = 1
                    requireView().mine_tablayout.currentTab = 0
                }
            }
        }
    }

    /**
     * Retries the pager setup in case the view was laid out again, refreshes user info and the
     * unread count when logged in, always refreshes the badge flags, then refreshes the visible
     * tab.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        initTabAndViewpager()
        if (!LoginManager.getToken().isBlank()) {
            presenter.getUserInfo()
            presenter.getUserUnreadNotice()
        }
        presenter.getIconFlag()

        refreshSubFragment()
    }


    /**
     * Uses the cached menu only when cached JSON exists and the stored icon version equals the
     * stored weight, for example both 3. The cache is also skipped, and the icons fetched again,
     * when its tenIcon list is null or empty.
     */
    private fun getMyIconsData() {
        if (!LoginManager.getMyData().isBlank() && LoginManager.getMineIconVersion().toInt() == LoginManager.getMineIconWeight().toInt()) {
            LogUtil.i(TAG, "getMyIconsData showMenusitem")
            val itemEntity = JSON.parseObject(LoginManager.getMyData(), MyMenusAll::class.java)
            if (itemEntity.tenIcon.isNullOrEmpty()) {
                presenter.getMyIcons()
            } else {
                showMenusitem(itemEntity)
            }
        } else {
            LogUtil.i(TAG, "getMyIconsData getMyIcons")
            presenter.getMyIcons()
        }
    }


    private fun initEvent() {
        // verticalOffset is 0 when the app bar is fully expanded and -totalScrollRange when it is
        // fully collapsed. The top image moves by the same offset, and the bar effects run only
        // while this page is visible or in standalone mode.
        requireView().mine_appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtil.i(TAG, "verticalOffset:" + verticalOffset)
            if (mIsUserVisible == true || isSingle) {
                requireView().mine_topimg.translationY = verticalOffset.toFloat()

                if (verticalOffset === 0) {
                    LogUtil.i(TAG, "完全展开")
                    //完全展开
                    StatusBarUtil.setStatusBarDarkTheme(activity, false)
                    requireView().mine_topbar.setBackgroundColor(Color.TRANSPARENT)
                    requireView().mine_topbar_normal.alpha = 1f
                    requireView().mine_topbar_white.alpha = 0f
                } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    LogUtil.i(TAG, "完全折叠")
                    //完全折叠
                    StatusBarUtil.setStatusBarDarkTheme(activity, true)
                    requireView().mine_topbar.setBackgroundColor(Color.WHITE)
                    requireView().mine_topbar_normal.alpha = 0f
                    requireView().mine_topbar_white.alpha = 1f
                } else {
                    // In the middle range the white bar fades in over the first qb_px_116 of
                    // scroll. With a 116 px dimension and an offset of -58, precent is 0.5: both
                    // bars get alpha 0.5 and the background alpha becomes 127. Past 116 px the
                    // white bar is fully shown and the background keeps the color it last had.
                    if (Math.abs(verticalOffset).toFloat() >= this@MineFragment.context?.resources?.getDimension(R.dimen.qb_px_116)?:0f) {
                        requireView().mine_topbar_normal.alpha = 0f
                        requireView().mine_topbar_white.alpha = 1f
                    } else {
                        val precent = Math.abs(verticalOffset).toFloat() / (this@MineFragment.context?.resources?.getDimension(
                                R.dimen.qb_px_116)?:0f)
                        requireView().mine_topbar_normal.alpha = 1 - precent
                        requireView().mine_topbar_white.alpha = precent
                        requireView().mine_topbar.setBackgroundColor(Color.argb((255 * precent).toInt(), 255, 255,
                                255))
                    }
                }
            }

        })

        // The back buttons are visible only in standalone mode; they close the host activity.
        requireView().mine_back.onClick {
            activity?.finish()
        }
        requireView().mine_back_white.onClick {
            activity?.finish()
        }


        // Asks the host, through the listener from BaseFragment, to open its drawer using a
        // URI-formatted command.
        requireView().mine_menu.onClick {
            listener?.onFragmentInteraction(Uri.parse("fragment.opendrawer"))
        }

        // Opens the message center web page, but only when checkToken() returns true.
        requireView().mine_msg.onClick {
            XrEvent.addEvent("mine_news")
            if (checkToken()) {
                context?.let { startWebActivity(Apis.getHwUrlNew("messagecenter"), it) }
            }
        }

        // Without camera permission it first shows an explanation dialog whose agree action is
        // CameraPermissionAction and whose decline action is PermissionDeniedAction; with
        // permission already granted it goes straight to pickCAMERA.
        requireView().mine_scan.onClick {
            XrEvent.addEvent("mine_ScanCode")
            if (checkToken()) {
                activity?.let {
                    if (!permissionisGranted(it, Manifest.permission.CAMERA)) {
                        it.showCommonTitleDialog(it.getString(R.string.request_premission), it.getString(R
                                .string.request_premissioncontent), it.getString(R.string.agree), it.getString(R.string.noagree), CameraPermissionAction(this), PermissionDeniedAction)
                    } else {
                        pickCAMERA()
                    }
                }
            }
        }

        // If a background already exists, a preview dialog opens with a change action. With no
        // background URL, the picture-source dialog opens directly.
        requireView().mine_toplayout.onClick {
            if (checkToken()) {
                if (!LoginManager.getBackgroundUrl().isBlank()) {
                    ShowChangeImgFragment(
                            true,
                            "背景",
                            LoginManager.getBackgroundUrl(),
                            PicSourceSelectAction(this)
                    ).show(childFragmentManager, "")
                } else {
                    val dialog =LoadPicDialogFragment(BackgroundPicListener(this))
                    dialog.show(childFragmentManager)
                }
            }
        }


        // Works the same way as the background tap, but for the avatar with its own listener and
        // action classes.
        requireView().mine_headerpic.onClick {
            if (checkToken()) {
                if (!LoginManager.getHeadPortrait().isBlank()) {
                    ShowChangeImgFragment(
                            true,
                            "头像",
                            LoginManager.getHeadPortrait(),
                            HeadPicSourceSelectAction(this)
                    ).show(childFragmentManager, "")
                } else {
                    val dialog =  LoadPicDialogFragment(HeadPicListener(this))
                    dialog.show(childFragmentManager)
                }
            }
        }


        requireView().mine_username.onClick {
            if (checkToken()) {
                startActivity<PersonalCenterActivity>()
            }
        }

        requireView().mine_tennage_mode.onClick {
            showTennagePop()
        }

        requireView().mine_usertime_layout.onClick {
            if (checkToken()) {
                XrEvent.addEvent("mine_time")
                context?.let { startWebActivity(Apis.getHwUrlNew("myassets") + "&appsource=mine_time_purchase", it) }
            }
        }

        // This tap records its event before the token check, so the event is logged even when
        // checkToken() fails; the other asset taps check first.
        requireView().mine_jifenlayout?.onClick {
            XrEvent.addEvent("mine_integral")
            if (checkToken()) {
                context?.let { startWebActivity(Apis.getHwUrlNew("myassets") + "&appsource=mine_time_purchase", it) }
            }
        }

        //修改签名
        requireView().mine_signcontent.onClick {
            // Has no token check of its own; initView hides mine_signcontent when logged out, so
            // it can only be tapped while logged in.
            var dialog = EditSignSheetFragment(SignDescriptionListener(this))
            dialog.show(childFragmentManager, "")
        }

        //好友
        requireView().mine_friend_layout.onClick {
            if (checkToken())
                // The friends, follow and fans taps open the same activity for the current user
                // with type 0, 1 and 2.
                startActivity<FocusFansActivity>("autherId" to LoginManager.getCompanyid(), "autherName" to LoginManager.getNickname(), "type" to 0, "fromtype" to 1)
        }
        //关注
        requireView().mine_follow_layout.onClick {
            if (checkToken())
                startActivity<FocusFansActivity>("autherId" to LoginManager.getCompanyid(), "autherName" to LoginManager.getNickname(), "type" to 1, "fromtype" to 1)
        }

        //粉丝
        requireView().mine_fans_layout.onClick {
            if (checkToken())
                startActivity<FocusFansActivity>("autherId" to LoginManager.getCompanyid(), "autherName" to LoginManager.getNickname(), "type" to 2, "fromtype" to 1)
        }

        requireView().mine_buy_yunbi.onClick {
            if (checkToken()) {
                XrEvent.addEvent("Mine_myyundou_clickpurchase")
                context?.let { startWebActivity(Apis.getHwUrlNew("payarea"), it) }
            }
        }
        requireView().mine_yunbi_layout.onClick {
            if (checkToken()) {
                context?.let { startWebActivity(Apis.getHwUrlNew("myassets") + "&appsource=mine_time_purchase", it) }
            }
        }
    }

    /**
     * Redraws the header from LoginManager's stored values and ends any pull-to-refresh first.
     * Both branches dismiss the teen-mode popup and reset it to null.
     */
    override fun initView() {
        requireView().mine_refreshLayout.finishRefresh()
        if (!LoginManager.getToken().isBlank()) {
            requireView().mine_topimg.showImage(requireContext(), LoginManager.getBackgroundUrl(), R.mipmap.default_mine_topbg)

            requireView().mine_headerpic.showImage(requireContext(), LoginManager.getHeadPortrait(), R.mipmap.ic_default_head)

            // The review label under the avatar is shown only when the head status equals 1.
            requireView().mine_headerpic_checking_tv setVisible (LoginManager.getHeadStatus() == 1)

            requireView().mine_username.text = LoginManager.getNickname()

            if (!LoginManager.getVipurl().isBlank()) {
                requireView().mine_authed_view setVisible true
                requireView().mine_authed_view.showImage(requireContext(), LoginManager.getVipurl())
            }

            requireView().mine_companyid setVisible true
            requireView().mine_companyid.text = "@" + LoginManager.getUsername()

            requireView().mine_signcontent.visibility = View.VISIBLE
            // A blank signature is replaced with a prompt inviting the user to add one.
            var description = LoginManager.getPersionSignDescript()
            if (description.isBlank()) {
                description = "点击添加个性签名，让大家认识你..."
            }
            requireView().mine_signcontent.text = description

            requireView().mine_yunbi_layout.visibility = View.VISIBLE
            requireView().mine_yunbi_count.text = "我的云豆 " + LoginManager.getCloudCoin()

            requireView().mine_usertime_nologin.visibility = View.GONE
            requireView().mine_usertime_logined.visibility = View.VISIBLE
            requireView().mine_canusejifen.text = LoginManager.getScore()
            // The stored time is split into hours and minutes; for example, 135 gives "2" and
            // "15".
            val time: Long = LoginManager.getTime().toLong()
            requireView().mine_canusetime_hour.text = (time / 60).toString()
            requireView().mine_canusetime_min.text = (time % 60).toString()

            popupWindow?.dismiss()
            popupWindow = null

        } else {
            // The logged-out branch restores default images and hides the account details, assets
            // and message badges.
            requireView().mine_topimg.setImageResource(R.mipmap.default_mine_topbg)
            requireView().mine_headerpic.setImageResource(R.mipmap.ic_default_head)

            requireView().mine_headerpic_checking_tv setVisible false

            requireView().mine_username.text = "点击登录"

            requireView().mine_authed_view.visibility = View.GONE

            requireView().mine_companyid setVisible false
            requireView().mine_companyid.text = ""

            requireView().mine_signcontent.visibility = View.GONE

            requireView().mine_yunbi_layout.visibility = View.GONE
            requireView().mine_canusejifen.text = "- -"
            requireView().mine_usertime_nologin.visibility = View.VISIBLE
            requireView().mine_usertime_logined.visibility = View.GONE
            requireView().mine_msg_tip_white?.visibility = View.GONE
            requireView().mine_msg_tip?.visibility = View.GONE

            popupWindow?.dismiss()
            popupWindow = null

        }

        // Runs last so the scan and teen-mode buttons match the login state that was just applied.
        checkTennage()
    }

    /**
     * After the base handling, a logged-out user sees 0 for all four counters; onEvent calls this
     * with null for exactly that case.
     */
    override fun showUserLikeAndFans(it: UserLikeAndFans?) {
        super.showUserLikeAndFans(it)
        if (LoginManager.getToken().isBlank()) {
            requireView().mine_like_count.text = "0"
            requireView().mine_friend_count.text = "0"
            requireView().mine_follow_count.text = "0"
            requireView().mine_fans_count.text = "0"
        }
    }

    /**
     * Ignores a blank key. Otherwise the key is appended to an encoded deep-link URI, which is
     * launched in a new task; any exception, such as no app handling the scheme, shows a
     * not-supported toast instead.
     */
    override fun startQQGroup(key: String) {
        if (key.isNotBlank()) {
            val url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                    ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key"
            try {
                startActivity(Intent().apply {
                    data = Uri.parse(url)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (e: Exception) {
                showToast(getString(R.string.nosupport_QQ))
            }
        }
    }

    /**
     * A null entity is ignored. The three counters are forwarded to the host as prefixed URI
     * strings, the new icon list goes to MyIconManager, and the grid is redrawn so the item badges
     * update.
     */
    override fun showMessageFlag(messageEntity: IconMessageEntity?) {
        messageEntity?.let { messageEntity ->
            listener?.onFragmentInteraction(Uri.parse("market-" + messageEntity.market))
            listener?.onFragmentInteraction(Uri.parse("askmessage-" + messageEntity.community))
            listener?.onFragmentInteraction(Uri.parse("followmessage-" + messageEntity.attention))

            messageEntity.myIconList?.let { list ->
                MyIconManager.setNewIcons(list)
            }

            myfunAdapter.notifyDataSetChanged()
        }

    }

    /**
     * For "3" both message badges show 3. "0" or any negative number hides them, and standalone
     * mode always hides them.
     */
    override fun setUnreadNotice(num: String) {
        if (num.toInt() > 0 && !isSingle) {
            requireView().mine_msg_tip_white?.visibility = View.VISIBLE
            requireView().mine_msg_tip?.visibility = View.VISIBLE
            requireView().mine_msg_tip_white.text = num
            requireView().mine_msg_tip.text = num
        } else {
            requireView().mine_msg_tip_white?.visibility = View.GONE
            requireView().mine_msg_tip?.visibility = View.GONE
        }
    }

    /**
     * Replaces the whole grid with the tenIcon list.
     */
    override fun showMenusitem(myMenusAll: MyMenusAll) {
        myfunAdapter.setNewData(myMenusAll.tenIcon)
    }

    /**
     * When the network returns, data is reloaded only if this page is marked visible to the user
     * and a token exists.
     */
    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        if (isEnable && getUserVisibleHint() && !LoginManager.getToken().isBlank()) {
            presenter.getUserInfo()
            presenter.getMyIcons()
            presenter.getIconFlag()
            presenter.getUserLikeAndFans()
        }
    }

    /**
     * Handles only the two keys checked here; any other key is ignored. For a background change
     * the local URI is shown at once, then the remote value is loaded over it with the default
     * image as placeholder.
     */
    override fun onChangeUserInfo(key: String, value: String, originUri: Uri?) {
        if (key == "persionSignDescript") {
            requireView().mine_signcontent.text = value
        } else if (key == "backgroundUrl" && originUri != null) {
            requireView().mine_topimg.setImageURI(originUri)
            requireView().mine_topimg.showImage(requireContext(), value, R.mipmap.default_mine_topbg)
        }
    }

    /**
     * A local URI takes priority over the remote URL, so a freshly cropped avatar appears before
     * the upload URL is used.
     */
    override fun setHeardUrl(url: String, originUri: Uri?) {
        LogUtil.i(TAG, "setHeardUrl url:$url  oriUri:$originUri")
        if (originUri != null) {
            requireView().mine_headerpic.setImageURI(originUri)
        } else {
            requireView().mine_headerpic.showImage(requireContext(), url, R.mipmap.ic_default_head)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // A login event that arrives with a blank token is handled like a logout: refresh is
        // disabled and the header is reset.
        if (EventType.EVENT_LOGINED == event.eventType) {
            LogUtil.i(TAG, "onEvent logined")
            if (!LoginManager.getToken().isBlank()) {
                requireView().mine_refreshLayout.let {
                    it.setEnableRefresh(true)
                }
                presenter.getUserInfo()
                presenter.getIconFlag()
                getMyIconsData()
                presenter.getUserUnreadNotice()
                presenter.getUserLikeAndFans()
            } else {
                requireView().mine_refreshLayout.let {
                    it.setEnableRefresh(false)
                }
                initView()
                showUserLikeAndFans(null)
            }
        }

        // Logout and token-disabled events reload flags and the grid, zero the counters, disable
        // refresh and redraw the header in its logged-out state.
        if (EventType.EVENT_LOGINOUT == event.eventType || EventType.EVENT_TOKENDISABLE == event.eventType) {
            LogUtil.i(TAG, "onEvent loginout")
            presenter.getIconFlag()
            getMyIconsData()
            showUserLikeAndFans(null)
            requireView().mine_refreshLayout.let {
                it.setEnableRefresh(false)
            }
            initView()
        }
        // Event type 120 closes any open teen-mode popup and re-checks whether the teen-mode entry
        // should be shown.
        if (120 == event.eventType) {
            popupWindow?.dismiss()
            popupWindow = null
            checkTennage()
        }
    }

    /**
     * Stores the visibility that gates the header scroll effects. Becoming visible reloads badges
     * and the unread count, refreshes the current tab and re-checks teen mode.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "setUserVisibleHint $isVisibleToUser")
        mIsUserVisible = isVisibleToUser
        if (isVisibleToUser) {
            presenter.getIconFlag()
            presenter.getUserUnreadNotice()
            refreshSubFragment()
            checkTennage()
        }
    }

    /**
     * When logged in outside standalone mode, an isTeen value of "1" shows the teen-mode entry in
     * place of both scan buttons, and any other value or a null entity shows the scan buttons.
     * When logged in in standalone mode nothing changes here. When logged out the teen entry is
     * hidden and the scan buttons are shown outside standalone mode.
     */
    private fun checkTennage() {
        if (!LoginManager.getToken().isBlank()) {
            if (!isSingle) {
                var xrTennageEntity = TennageUtil.loadPostTennage()
                if (xrTennageEntity?.isTeen == "1") {
                    requireView().mine_tennage_mode.visibility = View.VISIBLE
                    requireView().mine_scan_white.visibility = View.GONE
                    requireView().mine_scan.visibility = View.GONE
                } else {
                    requireView().mine_tennage_mode.visibility = View.GONE
                    requireView().mine_scan_white.visibility = View.VISIBLE
                    requireView().mine_scan.visibility = View.VISIBLE
                }
            }
        } else {
            requireView().mine_tennage_mode.visibility = View.GONE
            if (!isSingle) {
                requireView().mine_scan_white.visibility = View.VISIBLE
                requireView().mine_scan.visibility = View.VISIBLE
            }
        }
    }

    internal fun pickCAMERA() {
        // The check is repeated inside the callback because the permission result can arrive after
        // the fragment has been detached. The custom permission dialog is closed whether or not
        // permission was granted.
        if (isAdded && !isRemoving) {
            checkPermission(context as Activity, arrayOf(Manifest.permission.CAMERA)) { success ->
                if (isAdded && !isRemoving) {
                    if (success) {
                        startActivity<CaptureActivity>()
                    } else {
                        showToast("暂无权限")
                    }

                    closeCustomPromissDialog()
                }
            }
        }

    }


    /**
     * Reuses the window but inflates a new layout on every call. All four rows open the password
     * input with fromtype "0". Each toggle label reads open for "1" and closed for anything else;
     * a null entity leaves the layout's default texts.
     */
    private fun showTennagePop() {
        if (null == popupWindow) {
            popupWindow = PopupWindow()
        }
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.tennagepopup_layout, null)

        val timeRl = layout.findViewById<View>(R.id.tennage_timemanage_rl)
        timeRl.onClick {
            startActivity<TennageInputPassActivity>("fromtype" to "0")
        }
        val connectRl = layout.findViewById<View>(R.id.tennage_connect_rl)
        connectRl.onClick {
            startActivity<TennageInputPassActivity>("fromtype" to "0")
        }
        val moneyRl = layout.findViewById<View>(R.id.tennage_money_rl)
        moneyRl.onClick {
            startActivity<TennageInputPassActivity>("fromtype" to "0")
        }
        val sRl = layout.findViewById<View>(R.id.tennage_socialize_rl)
        sRl.onClick {
            startActivity<TennageInputPassActivity>("fromtype" to "0")
        }

        var xrTennageEntity = TennageUtil.loadPostTennage()
        xrTennageEntity?.let {
            layout.findViewById<TextView>(R.id.tennage_timemanage).text = it.timeLock + "分钟"
            if (it.isConnect == "1") {
                layout.findViewById<TextView>(R.id.tennage_connect).text = getString(R.string.tennageopen)
            } else {
                layout.findViewById<TextView>(R.id.tennage_connect).text = getString(R.string.tennageclose)
            }
            if (it.isRecharge == "1") {
                layout.findViewById<TextView>(R.id.tennage_money).text = getString(R.string.tennageopen)
            } else {
                layout.findViewById<TextView>(R.id.tennage_money).text = getString(R.string.tennageclose)
            }
            if (it.isSocialize == "1") {
                layout.findViewById<TextView>(R.id.tennage_socialize).text = getString(R.string.tennageopen)
            } else {
                layout.findViewById<TextView>(R.id.tennage_socialize).text = getString(R.string.tennageclose)
            }
            layout.findViewById<TextView>(R.id.tennage_timemanage).text = it.timeLock + "分钟"

        }

        layout.findViewById<View>(R.id.tennagemode_close).onClick {
            startActivity<TennagePasswordCloseActivity>()
        }

        popupWindow?.contentView = layout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true
        // Touches outside the window are allowed, and the window drops down from the top bar.
        popupWindow?.showAsDropDown(requireView().mine_topbar)
    }

    /**
     * A jumptype of 1 opens jumpurl as a web page. Otherwise jumpclientandroidbuttonway chooses
     * the action: 1 starts an in-app activity from the URL, 2 asks the presenter for the group
     * key, 3 sends ACTION_VIEW to any app, and 4 opens it with startHummerActivity. An isneedlogin
     * of 1 gates each case on checkToken(), a blank URL does nothing, and any other way value is
     * ignored.
     */
    fun startPage(entity: MyMenuItemEntity) {
        if (entity.jumptype == 1) {
            val jumpurl = entity.jumpurl
            if (!jumpurl.isNullOrBlank()) {
                if (entity.isneedlogin == 1) {
                    if (checkToken()) {
                        context?.let { startWebActivity(jumpurl, it) }
                    }
                } else {
                    context?.let { startWebActivity(jumpurl, it) }
                }
            }
        } else {
            val url = entity.jumpclientandroidbuttonurl ?: ""
            when (entity.jumpclientandroidbuttonway) {
                1 -> {
                    if (!url.isBlank()) {
                        if (entity.isneedlogin == 1) {
                            if (checkToken()) {
                                context?.let { startActivity(url, it) }
                            }
                        } else {
                            context?.let { startActivity(url, it) }
                        }
                    }
                }
                2 -> {
                    presenter.accessQQGroup()
                }
                3 -> {
                    if (!url.isBlank()) {
                        if (entity.isneedlogin == 1) {
                            if (checkToken()) {
                                context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            }
                        } else {
                            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                }
                4 -> {
                    if (!url.isBlank()) {
                        if (entity.isneedlogin == 1) {
                            if (checkToken()) {
                                context?.let { startHummerActivity(url, it) }
                            }
                        } else {
                            context?.let { startHummerActivity(url, it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Pick and camera results start a crop; head requests use the
     * circular options and background requests use a 16:9 ratio. The crop is started from the host
     * activity, and its CROP_IMAGE_REQUEST_* result is handed to the presenter for upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.i(TAG, "onActivityResult")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Consts.REQUEST_CODE_PICK_HEAD) {
                var uri: Uri?
                if (data != null) {
                    uri = data.data
                    if (uri != null) {
                        // UCrop writes to a destination file, so an empty file with a timestamped
                        // name is created in the cache directory first; the crop starts only if
                        // that file exists.
                        val filePath = context?.cacheDir?.absolutePath
                        val fileName = "dalmefen" + System.currentTimeMillis() + ".jpg"
                        val file = File(filePath, fileName)
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        if (file.exists()) {
                            UCrop.of(uri, Uri.fromFile(file))
                                    .withOptions(ucropOption_head)
                                    .start(requireActivity(), Consts.CROP_IMAGE_REQUEST_HEAD)
                        }
                    }
                }
            } else if (requestCode == Consts.REQUEST_CODE_PICK_BACKGROUND) {
                var uri: Uri?
                if (data != null) {
                    uri = data.data
                    if (uri != null) {
                        val filePath = context?.cacheDir?.absolutePath
                        val fileName = "dalmefen" + System.currentTimeMillis() + ".jpg"
                        val file = File(filePath, fileName)
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        if (file.exists()) {
                            UCrop.of(uri, Uri.fromFile(file))
                                    .withAspectRatio(16f, 9f)
                                    .withOptions(ucropOption_back)
                                    .start(requireActivity(), Consts.CROP_IMAGE_REQUEST_BACKGROUND)
                        }
                    }
                }
            } else if (requestCode == Consts.REQUEST_CODE_CAMERA_HEAD) {
                // The camera returns no URI in data because the photo was written to the
                // EXTRA_OUTPUT location, so the URI saved in startCamera is used; a null mUri
                // skips the crop.
                mUri?.let { uri ->
                    val filePath = context?.cacheDir?.absolutePath
                    val fileName = "dalmefen" + System.currentTimeMillis() + ".jpg"
                    val file = File(filePath, fileName)
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    if (file.exists()) {
                        UCrop.of(uri, Uri.fromFile(file))
                                .withOptions(ucropOption_head)
                                .start(requireActivity(), Consts.CROP_IMAGE_REQUEST_HEAD)
                    }
                }
            } else if (requestCode == Consts.REQUEST_CODE_CAMERA_BACKGROUND) {
                mUri?.let { uri ->
                    val filePath = context?.cacheDir?.absolutePath
                    val fileName = "dalmefen" + System.currentTimeMillis() + ".jpg"
                    val file = File(filePath, fileName)
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    if (file.exists()) {
                        UCrop.of(uri, Uri.fromFile(file))
                                .withAspectRatio(16f, 9f)
                                .withOptions(ucropOption_back)
                                .start(requireActivity(), Consts.CROP_IMAGE_REQUEST_BACKGROUND)
                    }
                }
            } else if (requestCode == Consts.CROP_IMAGE_REQUEST_HEAD) {
                if (data != null) {
                    val uri = UCrop.getOutput(data)
                    uri?.let {
                        LogUtil.i(TAG, "crop result:$it")
                        presenter.getImageURL(it)
                    }
                }
            } else if (requestCode == Consts.CROP_IMAGE_REQUEST_BACKGROUND) {
                if (data != null) {
                    val uri = UCrop.getOutput(data)
                    uri?.let {
                        LogUtil.i(TAG, "crop result:$it")
                        presenter.changeUserBackground(it)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Avatar crop: a circular dimmed layer with no frame or grid, bottom controls hidden, and
     * quality 100.
     */
    private val ucropOption_head: UCrop.Options = run {
        val options = UCrop.Options()
        options.setToolbarColor(Color.BLACK)
        options.setToolbarWidgetColor(Color.WHITE)
        options.setToolbarTitle("裁剪")
        options.setStatusBarColor(Color.BLACK)
        options.setHideBottomControls(true)
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setDimmedLayerColor(Color.parseColor("#bf000000"))
        options.setCompressionQuality(100)
        options.setCircleDimmedLayer(true)
        options.setShowCropFrame(false)
        options.setShowCropGrid(false)
        options.setCropFrameColor(Color.TRANSPARENT)
        options.setCropFrameStrokeWidth(0)
        options
    }

    /**
     * Background crop: the same as the avatar options but rectangular, with the frame turned on
     * yet transparent and zero width.
     */
    private val ucropOption_back: UCrop.Options = run {
        val options = UCrop.Options()
        options.setToolbarColor(Color.BLACK)
        options.setToolbarWidgetColor(Color.WHITE)
        options.setToolbarTitle("裁剪")
        options.setStatusBarColor(Color.BLACK)
        options.setHideBottomControls(true)
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setDimmedLayerColor(Color.parseColor("#bf000000"))
        options.setCompressionQuality(100)
        options.setCircleDimmedLayer(false)
        options.setShowCropFrame(true)
        options.setShowCropGrid(false)
        options.setCropFrameColor(Color.TRANSPARENT)
        options.setCropFrameStrokeWidth(0)
        options
    }


    /**
     * Shows the storage explanation, then the custom permission dialog, then checks storage
     * permission, with PhotoPickAction carrying the request code. The cast requires the host
     * activity to be MainActivity.
     */
    internal fun pickphoto(code: Int) {
        context?.let { context ->
            showPermissonRequest(context, "选取图片，需获取存储权限。") {
                (activity as MainActivity).showcustomPermissionDialog("获取相机权限为您提供头像、图片及视频上传等服务")
                activity?.let { it.checkStoragePermissionSet(PhotoPickAction(this, code)) }
            }
        }
    }

    /**
     * Asks for camera and both storage permissions together; CameraSelectAction receives the
     * request code so the result branch can tell head from background.
     */
    fun startCameraSelect(code: Int) {
        context?.let { context ->
            showCameraPermissonRequest(context, "使用拍照功能，需获取相机和存储权限。") {
                this@MineFragment.context?.let { it.showcustomPermissionDialog("获取相机权限为您提供头像、图片及视频上传等服务") }

                activity?.let {
                    it.checkPermissionAndSet(arrayOf(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            "相机 和 存储",
                            CameraSelectAction(this, code))
                }
            }
        }
    }

    internal fun startCamera(code: Int) {

        // The timestamped file goes in the external cache directory, and any missing parent
        // directories are created before the camera writes to it.
        val file = File(requireContext().externalCacheDir, System.currentTimeMillis().toString() + ".jpg")
        if (file.parentFile != null && !file.parentFile!!.exists()) {
            file.parentFile?.mkdirs()
        }
        mUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".FileProvider", file)
        } else {
            Uri.fromFile(file)
        }

        val it4 = Intent(
                MediaStore.ACTION_IMAGE_CAPTURE)
        it4.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
        // The grant flags let the camera app write to the content URI that mUri points at.
        it4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        it4.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(it4, code)
    }

    /**
     * Asks the system document picker for an openable image; onActivityResult reads the chosen URI
     * from data.data.
     */
    internal fun startPhoto(code: Int) {
        val it5 = Intent()
        it5.addCategory(Intent.CATEGORY_OPENABLE)
        it5.type = "image/*"
        it5.action = Intent.ACTION_OPEN_DOCUMENT
        startActivityForResult(it5, code)
    }
}

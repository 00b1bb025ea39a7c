/*
 * Drives the user's "My" tab: a profile header, three menu lists, a horizontal strip of recently
 * played games and a sign-in entry, all filled by presenter callbacks. Login state read from
 * LoginManager decides what the header shows and whether each tap may go further. Loading starts
 * from several triggers: view creation, resume, the first time the tab is visible,
 * pull-to-refresh, network recovery and login or logout events. Menu taps all pass through one
 * routing rule keyed on the item's jump fields. A local broadcast receiver copies a balance value
 * into LoginManager.
 */
package net.dalmefen.fragment.my

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.util.LogUtils

import java.nio.charset.Charset

import kotlinx.android.synthetic.main.fragment_my.*

import net.dalmefen.R
import net.dalmefen.activity.histoyplay.HistoyPlayActivity
import net.dalmefen.activity.my.ranking.RankingActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.google.zxing.activity.CaptureActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.dip

/**
 * Acts as the view for its own presenter, which is created when the fragment is built, so
 * presenter calls are valid before any view exists.
 */
class MyFragment : BaseFragment<MyFragmentContract.MyFragmentView, MyFragmentContract.MyFragmentPresenter>(), MyFragmentContract.MyFragmentView, ObservableScrollView.OnObservableScrollViewScrollChanged {

    private val TAG: String = "MyFragment"
    /**
     * Compared in onActivityResult; a match reloads the avatar from LoginManager.
     */
    private val REQUEST_PERSONINFO: Int = 0x3e9
    override var presenter: MyFragmentContract.MyFragmentPresenter = MyFragmentPresenterImpl()

    /**
     * Set in onViewCreated only when an activity is attached, otherwise it stays null.
     */
    private var rxpermission: RxPermissions? = null
    var mycommonAdapter: MycommonAdapter? = null
    var myfunAdapter: MyfunAdapter? = null
    var myBottomAdapter: MyBottomAdapter? = null;
    var myHistoyAdapter: MyHistoyAdapter? = null;
    /**
     * Created and registered once, guarded by the null check, so a recreated view does not
     * register a second receiver; it is released in onDestroy, not when the view goes away.
     */
    private var mBroadcaseRedceiver: MyBroadcaseRedceiver? = null
    /**
     * Becomes true on the first visible moment with network, after which setUserVisibleHint takes
     * the lighter reload branch and onNetwokChange stops loading.
     */
    private var isInitContented = false
    /**
     * Holds the rank text's layout colours, taken before the first override to white, so a normal
     * rank can restore them later.
     */
    private var rankTextColors: ColorStateList? = null
    var inflate: View? = null;

    companion object {
        @JvmStatic
        fun newInstance(): MyFragment = MyFragment()
    }

    /**
     * Icons of every sign-menu section in order; only the first entry is shown and opened.
     */
    private var newMenuList: MutableList<MyMenuItemEntity> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflate = inflater.inflate(R.layout.fragment_my, container, false)
        return inflate
    }

    /**
     * initView runs before initRecyclerAdapter, so the header and click handlers exist before the
     * lists get their adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mBroadcaseRedceiver == null) {
            val filter = IntentFilter("balance")
            mBroadcaseRedceiver = MyBroadcaseRedceiver()
            // In-app broadcasts only: the balance comes from the app's own connection.
            context?.let { ContextCompat.registerReceiver(it, mBroadcaseRedceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED) }
        }
        rxpermission = activity?.let { RxPermissions(it) }
        initView()
        initRecyclerAdapter()
        presenter.getUserUnreadNotice()
    }

    /**
     * Sections map one to one: top to the common grid, middle to the function grid, down to the
     * bottom list. Fed by the presenter and also by the cached JSON in getMyIconsData.
     */
    override fun showMenusitem(myMenusAll: MyMenusAll) {
        mycommonAdapter?.setNewData(myMenusAll.top)
        myfunAdapter?.setNewData(myMenusAll.middle)
        myBottomAdapter?.setNewData(myMenusAll.down)
    }

    override fun showHistoy(ydnCloudGameLists: List<GameResult>) {
        LogUtil.d(TAG, "ydnCloudGameLists" + ydnCloudGameLists.size)
        myHistoyAdapter?.setNewData(ydnCloudGameLists)
        myHistoyAdapter?.notifyDataSetChanged()
    }

    /**
     * Each adapter starts with an empty list so the lists can be attached before data arrives. The
     * two grids log the tap, clear that item's badge by codealias and then route; the bottom list
     * logs and routes without clearing a badge.
     */
    private fun initRecyclerAdapter() {
        mycommonAdapter = MycommonAdapter(ArrayList());
        mycommonAdapter?.setOnItemChildClickListener({ adapter, view, position ->
            var messageEntity = adapter.data[position] as MyMenuItemEntity
            when (view.id) {
                R.id.item_mymenu_layout -> {
                    XrEvent.addEvent(messageEntity?.codealias.toString())
                    // The badge is cleared only when codealias is non-null; the logged event still
                    // uses its string form, which may be "null".
                    messageEntity?.codealias?.let { presenter.clearIconNum(it) }
                    startPage(messageEntity)
                }
            }
        })
        myfunAdapter = MyfunAdapter(ArrayList())
        myfunAdapter?.setOnItemChildClickListener({ adapter, view, position ->
            var messageEntity = adapter.data[position] as MyMenuItemEntity
            when (view.id) {
                R.id.item_myfun_layout -> {
                    XrEvent.addEvent(messageEntity?.codealias.toString())
                    messageEntity?.codealias?.let { presenter.clearIconNum(it) }
                    startPage(messageEntity)
                }
            }
        })
        myBottomAdapter = MyBottomAdapter(ArrayList())
        myBottomAdapter!!.setOnItemChildClickListener({ adapter, view, position ->
            var messageEntity = adapter.data[position] as MyMenuItemEntity
            when (view.id) {
                R.id.item_mybottom_rl -> {
                    LogUtils.d(TAG)
                    XrEvent.addEvent(messageEntity?.codealias.toString())
                    startPage(messageEntity)
                }
            }
        })
        myHistoyAdapter = MyHistoyAdapter(ArrayList())
        // The empty view's text is chosen once here from the token; onEvent changes it later on
        // login or logout.
        var view = View.inflate(context, R.layout.my_histoy_empty, null)
        myHistoyAdapter?.emptyView = view
        val emptyTipView = myHistoyAdapter?.emptyView?.findViewById<TextView>(R.id.my_hisoty_empty) as TextView
        if (LoginManager.getToken().isBlank()) {
            emptyTipView.setText(getString(R.string.my_hisoty_nologin))
        } else {
            emptyTipView.setText(getString(R.string.my_hisoty_empty))
        }
        // The result of checkToken is dropped here, unlike the other callers, which use it to
        // decide whether to navigate.
        emptyTipView.onClick {
            checkToken()
        }
        // A tap on any history item opens the full history screen; the position is not used.
        myHistoyAdapter?.setOnItemChildClickListener({ adapter, view, position ->
            when (view.id) {
                R.id.item_myhistoy_root -> {
                    XrEvent.addEvent("mine_recent")
                    startActivity(Intent(requireActivity(), HistoyPlayActivity::class.java))
                }
            }
        })

        // Both menu grids use five columns.
        setAdatper(myfragemnt_common, 5, mycommonAdapter)
        setAdatper(myfragemnt_function, 5, myfunAdapter)
        myfragemnt_histoy_rl?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        //添加分隔线
        myfragemnt_histoy_rl?.addItemDecoration(SpacesItemDecorationtwo(context?.resources?.getDimension(R.dimen.qb_px_14)?.toInt()
                ?: requireActivity().dip(14), 0))
        myfragemnt_histoy_rl?.adapter = myHistoyAdapter

        myfragment_downfun_rl?.layoutManager = LinearLayoutManager(context)
        myfragment_downfun_rl?.adapter = myBottomAdapter
    }

    /**
     * A null RecyclerView leaves everything unset, so a missing view does not fail.
     */
    private fun setAdatper(recyclerView: RecyclerView?, count: Int, adapter: RecyclerView.Adapter<*>?) {
        recyclerView?.let {
            it.layoutManager = GridLayoutManager(it.context, count)
            it.adapter = adapter
        }
    }

    /**
     * The refresh spinner is stopped even when no entity arrives. Each counter goes to the host as
     * a "prefix-value" URI; for example video = 3 becomes "videomessage-3". The icon list is then
     * stored and both grids are redrawn so their badges follow it.
     */
    override fun showMessageFlag(iconMessageEntity: IconMessageEntity?) {
        myfragmentsmartrefresh?.finishRefresh()
        if (iconMessageEntity != null) {
            listener?.onFragmentInteraction(Uri.parse("videomessage-${iconMessageEntity?.video}"))
            listener?.onFragmentInteraction(Uri.parse("mymessage-${iconMessageEntity?.myFlag}"))
            listener?.onFragmentInteraction(Uri.parse("askmessage-${iconMessageEntity?.community}"))
            listener?.onFragmentInteraction(Uri.parse("followmessage-${iconMessageEntity?.attention}"))
            MyIconManager.setNewIcons(iconMessageEntity.myIconList)
            myfunAdapter?.notifyDataSetChanged()
            mycommonAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A blank key does nothing. Otherwise the key is put at the end of the encoded link, and when
     * no app can handle the intent, the exception from startActivity is caught and turned into a
     * toast.
     */
    override fun startQQGroup(key: String) {
        if (key.isNotBlank()) {
            val urlNoroot = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key"
            try {
                val intent = Intent()
                intent.data = Uri.parse(urlNoroot)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                showToast(getString(R.string.nosupport_QQ))
            }
        }
    }

    /**
     * User info is requested only with a token. Menus, unread notices, icon flags and history are
     * requested on every resume, logged in or not.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        if (!LoginManager.getToken().isBlank()) {
            presenter.getUserInfo(LoginManager.getToken())
        }
        getMyIconsData()
        presenter?.getUserUnreadNotice()
        presenter?.getIconFlag()
        presenter?.findGameByuser("1", "5", LoginManager.getToken(), LoginManager.companyid)
    }

    /**
     * Weight and version are compared as integers; for example weight "3" against version "2"
     * stores 3 as the version first and then fetches fresh icons. When not newer, the cached menu
     * JSON is rendered if it is non-empty, and nothing happens otherwise.
     */
    private fun getMyIconsData() {
        if ((LoginManager.mineIconWeight.toInt() > LoginManager.mineIconVersion.toInt())) {
            LoginManager.mineIconVersion = LoginManager.mineIconWeight
            presenter?.getMyIcons()
        } else {
            if (LoginManager.myData != "") {
                val myMenu = JSON.parseObject(LoginManager.myData, MyMenusAll::class.java) as MyMenusAll
                showMenusitem(myMenu)
            }
        }
    }


    /**
     * A login event with a token reloads the user data and switches the history hint. Without a
     * token it only rebuilds the header. Logout and token-disabled events share one path: the
     * header is reset, history is cleared so the empty view shows, and the hint asks the user to
     * log in.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        LogUtil.i(TAG, "onEvent " + event.eventType)
        if (EventType.EVENT_LOGINED == event.eventType) {
            LogUtil.i(TAG, "onEvent logined")
            if (!LoginManager.getToken().isBlank()) {
                presenter.getUserInfo(LoginManager.getToken())
                presenter?.getIconFlag()
                getMyIconsData()
                presenter?.getUserUnreadNotice()
                myHistoyAdapter?.emptyView?.findViewById<TextView>(R.id.my_hisoty_empty)?.setText(getString(R.string.my_hisoty_empty))
            } else {
                initView()
            }
        }
        if (EventType.EVENT_LOGINOUT == event.eventType || EventType.EVENT_TOKENDISABLE == event.eventType) {
            LogUtil.i(TAG, "onEvent loginout")
            initView()
            presenter?.getIconFlag()
            getMyIconsData()
            presenter?.getUserUnreadNotice()
            myHistoyAdapter?.setNewData(null);
            myHistoyAdapter?.emptyView?.findViewById<TextView>(R.id.my_hisoty_empty)?.setText(getString(R.string.my_hisoty_nologin))
        }
    }

    /**
     * Rebuilds the header for the current login state and reinstalls the click and refresh
     * handlers. Because onEvent calls it again, those listeners are replaced rather than added.
     */
    override fun initView() {
        context?.let { showImage(myfragment_zxing_ivb, it, Apis.getIconImageNav("myR1")) }
        context?.let { showImage(mynews_img, it, Apis.getIconImageNav("myR2")) }
        if (LoginManager.getToken().isBlank()) {
            myfragment_head_iv?.let { headView ->
                context?.let { Glide.with(it).load(R.mipmap.my_head_portrait_default).apply(RequestOptions.circleCropTransform()).into(headView) }
            }
            myfragment_name_nologin_tv?.visibility = View.VISIBLE
            myfragment_presonlmession_rl?.visibility = View.GONE
            // Logged out, the time, score and rank fields show a placeholder.
            myfragment_time_icon_tv?.setText("- -")
            myfragment_score_tv?.setText("- -")
            myfragment_rank_tv?.setText("- -")
            my_message_tip?.visibility = View.GONE
        } else {
            myfragment_name_nologin_tv?.visibility = View.GONE
            myfragment_presonlmession_rl?.visibility = View.VISIBLE
            context?.let { myfragment_head_iv?.let { it1 -> showImageCircle(it1, it, LoginManager.headPortrait.toByteArray(Charset.forName("UTF-8")).toString(kotlin.text.Charsets.UTF_8).replace("http:", "https:")) } }
            myfragment_name_tv?.setText(LoginManager.nickname)
            myfragment_time_icon_tv?.setText(LoginManager.time + "min")
            // isAuth "0" shows the verified icon; any other value shows the unverified one.
            if (LoginManager.isAuth.equals("0")) {
                myfragment_isauth?.setBackgroundResource(R.mipmap.icon_authed)
            } else {
                myfragment_isauth?.setBackgroundResource(R.mipmap.ic_noauth)
            }
            myfragment_score_tv?.setText(LoginManager.score)
            // The layout colours are captured only once, before any branch below can recolour the
            // text.
            if (rankTextColors == null) rankTextColors = myfragment_rank_tv?.textColors
            // Rank "-1" is shown as "0" in white; any other rank is shown as given with the
            // captured colours restored.
            if (LoginManager.rank.equals("-1")) {
                myfragment_rank_tv?.setText("0")
                myfragment_rank_tv?.setTextColor(myfragment_rank_tv?.resources!!.getColor(R.color.white_ffff))
            } else {
                myfragment_rank_tv?.setText(LoginManager.rank)
                rankTextColors?.let { myfragment_rank_tv?.setTextColor(it) }
            }
            // The tip shows when the stored notice count is positive; setUnreadNotice can later
            // override it.
            if (LoginManager.noticeNum > 0) {
                my_message_tip?.visibility = View.VISIBLE
            } else {
                my_message_tip?.visibility = View.GONE
            }
        }
        setClickEvent()
        //控制下拉刷新头符还是上拉加载尾符
        myfragmentsmartrefresh?.run {
            run {
                setEnableRefresh(true)
                setEnableAutoLoadmore(false)
                var head = MyRefreshHeader(context)
                head.setPrimaryColors(head.resources.getColor(R.color.green_0AB188))
                head.setLoaingColor(R.color.white)
                setRefreshHeader(head)
                setOnRefreshListener {
                    getMyIconsData()
                    presenter?.getIconFlag()
                    presenter?.getUserUnreadNotice()
                    presenter?.findGameByuser("1", "5", LoginManager.getToken(), LoginManager.companyid)
                    if (!LoginManager.getToken().isBlank()) {
                        presenter.getUserInfo(LoginManager.getToken())
                    }
                }
            }
        }
    }

    /**
     * Most targets open only when checkToken passes. The logged-out name label instead shows the
     * login dialog, and only while the token is blank.
     */
    private fun setClickEvent() {
        myfragment__histoy_rl?.onClick {
            if (checkToken()) {
                startActivity(Intent(requireActivity(), HistoyPlayActivity::class.java))
            }
        }
        myfragment_name_nologin_tv?.onClick {
            if (LoginManager.getToken().isBlank()) {
                XrEvent.addEvent("mine_logIn")
                showLoginDialog()
            }
        }
        myfragment_head_iv?.onClick {
            XrEvent.addEvent("mine_Avatar")
            sendUmengEvent("mine", "mine_click", "mine_avatar")
            if (checkToken()) {
                context?.let { it1 -> startWebActivity(Apis.getHwUrlNew("userLink").toString(), it1) }
            }
        }
        myfragment_rank_rl?.onClick {
            XrEvent.addEvent("mine_ranking")
            sendUmengEvent("mine", "mine_click", "mine_ranking")
            if (checkToken()) {
                startActivity(Intent(requireActivity(), RankingActivity::class.java))
            }
        }
        my_sign?.onClick {
            XrEvent.addEvent("app_mine_Entrance")
            sendUmengEvent("mine", "mine_click", "mine_signin")
            // Sign-in opens the first flattened sign icon, and only once showSignMenus has filled
            // the list.
            if (newMenuList.size > 0) {
                startJumpPage(newMenuList[0])
            }
        }
        my_integral?.onClick {
            XrEvent.addEvent("mine_integral")
            sendUmengEvent("mine", "mine_click", "mine_integral")
            if (checkToken()) {
                context?.let { it1 -> startWebActivity(Apis.getHwUrlNew("shopindex"), it1) }
            }
        }
        my_vip?.onClick {
            XrEvent.addEvent("mine_time")
            sendUmengEvent("mine", "mine_click", "mine_member")
            if (checkToken()) {
                context?.let { it1 -> startWebActivity(Apis.getHwUrlNew("payarea"), it1) }
            }
        }
        myfragment_zxing_rl.onClick {
            XrEvent.addEvent("mine_ScanCode")
            if (checkToken()) {
                // The context is cast to Activity for the permission helper, and the scanner
                // starts only from that helper's callback.
                context?.let {
                    (it as Activity).checkPermissionAndSet(arrayOf(Manifest.permission.CAMERA), "相机", {
                        startActivity(Intent(requireActivity(), CaptureActivity::class.java))
                    })
                }
            }
        }
        my_news.onClick {
            XrEvent.addEvent("mine_news")
            if (checkToken()) {
                sendUmengEvent("home_page", "home_click", "home_news")
                context?.let { it1 -> startWebActivity(Apis.getHwUrlNew("msgs"), it1) }
            }

        }
    }

    /**
     * The raw count goes to the host as "message-N", and the tip shows only when N parsed as an
     * integer is positive.
     */
    override fun setUnreadNotice(num: String) {
        listener?.onFragmentInteraction(Uri.parse("message-${num}"))
        if (num.toInt() > 0) {
            my_message_tip?.visibility = View.VISIBLE
        } else {
            my_message_tip?.visibility = View.GONE
        }
    }

    /**
     * Pairs with the registration in onViewCreated, so the receiver stays registered across view
     * recreation until the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(mBroadcaseRedceiver)
    }

    /**
     * The first visible moment with network does a full load, fetching icons without the version
     * check and including sign icons. Later visible moments, or the first one without network,
     * reload only flags, notices and history.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "setUserVisibleHint $isVisibleToUser")
        if (isVisibleToUser) {
            if (!isInitContented && isNetAvaiable()) {
                isInitContented = true
                presenter.getMyIcons()
                presenter.getIconFlag()
                presenter.getsignIconFlag()
                presenter?.findGameByuser("1", "5", LoginManager.getToken(), LoginManager.companyid)
            } else {
                presenter?.getIconFlag()
                presenter?.getUserUnreadNotice()
                presenter?.findGameByuser("1", "5", LoginManager.getToken(), LoginManager.companyid)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PERSONINFO) {
            if (!LoginManager.getToken().isBlank()) {
                context?.let { myfragment_head_iv?.let { it1 -> showImageCircle(it1, it, LoginManager.headPortrait.toByteArray(Charset.forName("UTF-8")).toString(kotlin.text.Charsets.UTF_8).replace("http:", "https:")) } }
            }
        }
    }

    /**
     * Loads only when the network returns while the tab is visible and no full load has run yet.
     * It leaves isInitContented unchanged, so this can repeat on each reconnect until the
     * visibility path sets the flag.
     */
    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        if (isEnable && userVisibleHint) {
            if (!isInitContented) {
                presenter.getMyIcons()
                presenter.getIconFlag()
                presenter?.findGameByuser("1", "5", LoginManager.getToken(), LoginManager.companyid)
                presenter?.getsignIconFlag()
            }
        }
    }

    /**
     * Hides the sign entry when there are no sections or the first one has no icons. Otherwise it
     * flattens all sections in order, for example [[a,b],[c]] becomes [a,b,c], and shows a's icon.
     */
    override fun showSignMenus(menus: List<MyMenuSection>) {
        if (menus.isEmpty() || menus?.get(0)?.myIconList.isNullOrEmpty()) {
            my_sign?.visibility = View.GONE
            return
        }
        newMenuList.clear()
        menus.forEach {
            it?.myIconList?.forEach {
                newMenuList.add(it)
            }
        }
        my_sign?.visibility = View.VISIBLE
        my_sign?.let { context?.let { it1 -> showImage(it, it1, newMenuList[0].icon) } }
    }

    /**
     * jumptype 1 is checked first and opens jumpurl in the web screen. Otherwise
     * jumpclientandroidbuttonway 1 opens its URL through the startActivity helper, and 2 asks the
     * presenter for group access. A blank URL stops the route. isneedlogin 1 adds the checkToken
     * gate.
     */
    private fun startPage(messageEntity: MyMenuItemEntity?) {
        if (messageEntity?.jumptype == 1) {
            val jumpurl = messageEntity?.jumpurl
            if (jumpurl.isNullOrBlank()) {
                return
            }
            if (messageEntity.isneedlogin == 1) {
                if (checkToken()) {
                    context?.let { startWebActivity(jumpurl, it) }
                }
            } else {
                context?.let { startWebActivity(jumpurl, it) }
            }
        } else if (messageEntity?.jumpclientandroidbuttonway == 1) {
            val jumpClientAndroidUrl = messageEntity?.jumpclientandroidbuttonurl ?: ""
            if (jumpClientAndroidUrl.isBlank()) {
                return
            }
            if (messageEntity.isneedlogin == 1) {
                if (checkToken()) {
                    context?.let { startActivity(jumpClientAndroidUrl, it) }
                }
            } else {
                context?.let { startActivity(jumpClientAndroidUrl, it) }
            }
        } else if (messageEntity?.jumpclientandroidbuttonway == 2) {
            presenter.accessQQGroup()
        }
    }

    /**
     * Same routing as startPage for the web and client-URL cases, but without the group-access
     * branch.
     */
    private fun startJumpPage(messageEntity: MyMenuItemEntity?) {
        if (messageEntity?.jumptype == 1) {
            val jumpurl = messageEntity.jumpurl
            if (jumpurl.isNullOrBlank()) return
            if (messageEntity.isneedlogin == 1) {
                if (checkToken()) {
                    context?.let { startWebActivity(jumpurl, it) }
                }
            } else {
                context?.let { startWebActivity(jumpurl, it) }
            }
        } else if (messageEntity?.jumpclientandroidbuttonway == 1) {
            val jumpClientAndroidUrl = messageEntity.jumpclientandroidbuttonurl ?: ""
            if (jumpClientAndroidUrl.isBlank()) return
            if (messageEntity.isneedlogin == 1) {
                if (checkToken()) {
                    context?.let { startActivity(jumpClientAndroidUrl, it) }
                }
            } else {
                context?.let { startActivity(jumpClientAndroidUrl, it) }
            }
        }
    }

    /**
     * A missing "message" extra is stored as the text "null", because toString is called on the
     * null result.
     */
    inner class MyBroadcaseRedceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LoginManager.balance = intent.getStringExtra("message").toString()
        }
    }

    override fun onObservableScrollViewScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

    }
}

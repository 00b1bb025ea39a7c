/*
 * Shows the quick-start screen: a horizontal row of menu shortcuts, a two-column grid of play
 * configurations, a paged two-column grid of cafe games, an unread-message badge, an ad banner and
 * a teen-mode banner. Setup is deferred until the fragment first becomes visible through
 * setUserVisibleHint, which builds the lists, wires the clicks and asks the presenter for data.
 * Results come back through the PlayNowView overrides, which remove the placeholder veils and
 * replace adapter data. The cafe refresh button and showCafeData share curPage to step through
 * pages. Connection attempts set mGameId and mSteamGameId before calling the inherited
 * startConnect.
 */
package net.dalmefen.fragment.playnow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectFragment
import net.dalmefen.fragment.my.MyMenuItemEntity
import net.dalmefen.fragment.my.MyMenusAll
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.http.XrAdEntity
import net.dalmefen.http.XrAdUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showCafeSitDialog
import net.dalmefen.utils.showCommonDialog
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 快速开始
 */
class PlayNowFragment : BaseComConnectFragment<PlayNowContract.PlayNowView, PlayNowContract.PlayNowPresenter>(), PlayNowContract.PlayNowView {

    companion object {
        @JvmStatic
        fun newInstance(): PlayNowFragment {
            return PlayNowFragment()
        }
    }

    /**
     * Kept as a field so setDataView can push menu items into the adapter that initView created;
     * it stays null until initView runs.
     */
    private var mPlayNowTabAdapter: PlayNowTabAdapter? = null

    /**
     * Guards setUserVisibleHint so view setup, click wiring and the first three presenter requests
     * happen once per fragment instance, not on every tab switch.
     */
    private var isInited: Boolean = false
    private var mMainActivity: MainActivity? = null
    /**
     * Holds the last ad loaded by initadView; it stays null if nothing has been loaded yet or the
     * slot returned nothing.
     */
    var xrAd: XrAdEntity? = null

    override var presenter: PlayNowContract.PlayNowPresenter = PlayNowPresenterImpl()

    /**
     * Created with an empty list so setPlayConfigDataView can later swap in server data with
     * setNewData.
     */
    private val mPlayNowComputerAdapter = PlayNowComputerAdapter(arrayListOf())

    private val mCafeAdapter = CafeAdapter(arrayListOf())

    /**
     * Last cafe page shown, kept in step by showCafeData; the refresh button always asks for
     * curPage + 1, so 0 means the next request is page 1.
     */
    private var curPage = 1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playnow, container, false)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must be MainActivity; attaching to any other activity throws ClassCastException
        // at this cast.
        mMainActivity = this.activity as MainActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passed to the inherited connection code as this screen's location value; set after
        // super.onViewCreated.
        connectLocation = "15"
    }

    /**
     * Every lookup uses view!!, so this may only run after onCreateView has returned a view;
     * setUserVisibleHint calls it right after initView.
     */
    private fun initEvent() {

        view!!.findViewById<TextView>(R.id.tennage_close_usetv).onClick {
            // Opens the screen that turns teen mode off; no extras are passed to the intent.
            startActivity(AnkoInternals.createIntent(requireActivity(), TennagePasswordCloseActivity::class.java, emptyArray()))
        }

        view!!.findViewById<RelativeLayout>(R.id.playnow_serach).onClick {
            XrEvent.addEvent("QuickStart_Search")
            context?.let {
                startWebActivity(Apis.getHwUrlNew("searchsrc"), it)
            }
        }
        // Message centre needs a login; checkToken decides, and the analytics event is only
        // recorded when the check passes.
        view!!.findViewById<RelativeLayout>(R.id.rl_playnow_message).onClick {
            if(checkToken()){
                XrEvent.addEvent("QuickStart_Message")
                context?.let {
                    startWebActivity(Apis.getHwUrlNew("messagecenter"), it)
                }
            }

        }
        view!!.findViewById<View>(R.id.playnow_tennageopen_layout).onClick {

        }
        view!!.findViewById<TextView>(R.id.playnow_netbar_refresh).onClick {
            // Requests the page after curPage, so with curPage 2 this asks for page 3, and with
            // curPage 0 it wraps back to page 1.
            presenter.getCybercafeInfo(curPage+1);
        }
        view!!.findViewById<TextView>(R.id.playnow_netbar_label).onClick {


            // Shown as a child fragment so it is tied to this fragment's lifecycle rather than to
            // the activity's.
            var cafeTipDialogFragment=CafeTipDialogFragment();
            cafeTipDialogFragment.show(childFragmentManager,"cafetip");
        }
    }

    /**
     * Builds all three lists and their click handling; each list starts veiled, and the matching
     * setter or showCafeData unveils it when data arrives.
     */
    fun initView() {
        val playNowTabAdapter = PlayNowTabAdapter(arrayListOf())
        // Only clicks on item_pn_tabroot are handled; the red-packet entry goes through the
        // presenter after a login check, and every other entry is routed by startPage.
        playNowTabAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as MyMenuItemEntity
            if (view.id == R.id.item_pn_tabroot) {
                XrEvent.addEvent("QuickStart_Top_${data.id}")
                if (data.codealias == "my_hongbao") {
                    if (checkToken()) {//检测是否登录
                        presenter.challengeEntrance()
                    }
                } else {
                    startPage(data);

                }
            }
        }
        mPlayNowTabAdapter = playNowTabAdapter
        // Horizontal list; veil() shows placeholder rows until setDataView calls unVeil.
        var tabvrf = view!!.findViewById<VeilRecyclerFrameView>(R.id.playnow_tab_vrf);
        tabvrf?.let {
            it.setLayoutManager(LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false))
            it.setAdapter(mPlayNowTabAdapter)
            it.veil()
        }

        mPlayNowComputerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ListFastPlayConfigBean
            when (view.id) {
                // Start button: after a login check, asks the presenter for the user's time, keyed
                // by the card's uselimit; a card without uselimit does nothing beyond the event.
                R.id.item_playnow_start -> {//直接请求
                    if (checkToken()) {//检测是否登录
                        XrEvent.addEvent("QuickStart_Card_Click_" + data.uselimit + "_Connect")
                        data.uselimit?.let {
                            presenter.getUserTime(it, data)
                        }
                    }
                }
                // Tapping anywhere else on the card opens its H5 page when the config map provides
                // one; no login check is made.
                R.id.item_rl_playnow_root -> {
                    XrEvent.addEvent("QuickStart_Card_Click_" + data.uselimit)
                    context?.let {
                        data.fasePlayConfMap?.jumpH5Url?.let { it1 -> startWebActivity(it1, it) }
                    }
                }
            }
        }
        var withIdcompu = view!!.findViewById<VeilRecyclerFrameView>(R.id.playnow_computer_vrf);
        withIdcompu?.let {
            // Two columns with qb_px_10 spacing on both axes; ten placeholder cells are shown
            // until setPlayConfigDataView arrives.
            it.setLayoutManager(GridLayoutManager(it.context, 2))
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2,
                    it.resources.getDimension(R.dimen.qb_px_10).toInt(),
                    it.resources.getDimension(R.dimen.qb_px_10).toInt(),
                    false
                )
            )
            it.setAdapter(mPlayNowComputerAdapter)
            it.addVeiledItems(10);
            it.veil()
        }





        // Cafe cards: the start button re-queries this game's seat counts before connecting, and
        // the card body opens the game detail page instead.
        mCafeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CafeEntity
            when (view.id) {
                R.id.item_cafe_startbtn -> {
                    if (checkToken()) {
                        // The result comes back in showCafeDataBySteamId together with this bean,
                        // which serves as the fallback if the query returns no rows.
                        presenter.getCybercafeInfoBySteamGameId(bean)
                    }

                }
                R.id.item_cafe_root -> {
                    // The literal "5" is passed as isydnNew unchanged; gameId, gameName and
                    // steamGameId come straight from the tapped card.
                    requireContext().showGameDetail(
                        isydnNew = "5", gameId = bean.gameId, gameName = bean.gameName, steamGameId = bean.steamGameId
                    )
                }
            }
        }


        // Same two-column layout, spacing and ten placeholders as the play grid; showCafeData
        // removes the veil.
        var netbarVrf = view!!.findViewById<VeilRecyclerFrameView>(R.id.playnow_netbar_vrf)
        netbarVrf?.let {
            it.setLayoutManager(GridLayoutManager(it.context, 2))
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2,
                    it.resources.getDimension(R.dimen.qb_px_10).toInt(),
                    it.resources.getDimension(R.dimen.qb_px_10).toInt(),
                    false
                )
            )
            it.setAdapter(mCafeAdapter)
            it.addVeiledItems(10);
            it.veil()
        }
    }

    /**
     * 连接游戏
     */
    private fun runConnect(item: CafeEntity) {

        // Null counts become 0, so a card with no counts is treated as full: 0 > 0 is false.
        val totalnum: Int = item?.totalNum?.toInt() ?: 0
        val usenum = item?.useNum?.toInt() ?: 0
        // Example: totalNum "20" and useNum "18" gives 20 > 18, so the seat dialog opens; "20" and
        // "20" gives the full-seats warning, where only the right button ("keep going") connects.
        if (totalnum > usenum) {
            requireContext().showCafeSitDialog {
                // The game ids are set first because startConnect takes no arguments here.
                mGameId = item.gameId
                mSteamGameId = item.steamGameId
                startConnect();
            }

        } else {
            requireContext().showCommonDialog(title = "提示", contentStr = "当前席位已满，推荐您换游戏游玩哦~", leftStr = "看看别的", rightStr = "坚持进入", rightclick = {
                mGameId = item.gameId
                mSteamGameId = item.steamGameId
                startConnect();
            }) {}

        }

    }

    /**
     * Loads the ad for slot "22" and shows it only when adverisshow is "1" and remark is neither
     * "1" nor "2"; onEvent runs this on event 131.
     */
    private fun initadView() {

        val ad = XrAdUtil.loadAd("22");
        xrAd = ad
        // A null ad leaves the banner exactly as it was; only an ad with adverisshow other than
        // "1" hides it.
        if (ad != null) {
            LogUtil.d("sfsf", "xrAd=" + ad.remark);
            if ("1".equals(ad.adverisshow)) {//显示
                if (!"1".equals(ad.remark) && !"2".equals(ad.remark)) {
                    // Showing the banner and setting its click handler are posted to the
                    // container's message queue, while the close handler and the image load run
                    // immediately.
                    view!!.findViewById<RelativeLayout>(R.id.playnow_express_container)?.post {
                        view!!.findViewById<RelativeLayout>(R.id.playnow_express_container)?.visibility = View.VISIBLE
                        // adverallowclose "1" shows the close button and "0" hides it; any other
                        // value leaves it as the layout set it.
                        when {
                            "1".equals(ad.adverallowclose) -> {
                                view!!.findViewById<ImageView>(R.id.ad_playnow_close)?.visibility = View.VISIBLE

                            }
                            "0".equals(ad.adverallowclose) -> {

                                view!!.findViewById<ImageView>(R.id.ad_playnow_close)?.visibility = View.GONE
                            }

                        }
                        view!!.findViewById<RelativeLayout>(R.id.playnow_express_container)?.onClick {
                            XrEvent.addEvent("QuickStart_ClickAds")
                            context?.let {
                                // Reports a click with advertypes "5" before handlerAdClick acts
                                // on the ad's advertype.
                                operatAdver(it, adverrecorduserid = "", pageid = ad.id.toString(), advertypes = "5", adversource = "")
                            }
                            context?.let {
                                handlerAdClick(it, ad.advertype, adEntity = ad);
                            }
                        }

                    }


                    view!!.findViewById<ImageView>(R.id.ad_playnow_close)?.onClick {
                        context?.let {
                            // Reports a close with advertypes "4", then hides the whole banner;
                            // nothing is stored, so a later event 131 can show it again.
                            operatAdver(it, adverrecorduserid = "", pageid = ad.id.toString(), advertypes = "4", adversource = "")
                        };
                        view!!.findViewById<RelativeLayout>(R.id.playnow_express_container)?.visibility = View.GONE

                    }

                    context?.let {
                        view!!.findViewById<ImageView>(R.id.ad_playnow_content)
                            ?.showImageCorner(
                                context = it,
                                path = ad.adverlocationpictureurl
                            )
                    }
                }

            } else {
                view!!.findViewById<RelativeLayout>(R.id.playnow_express_container)?.visibility = View.GONE

            }
        }
        LogUtil.i(TAG, "xrAd:${xrAd?.adverlocationpictureurl}");
    }

    /**
     * 填充數據
     * 從本地獲取
     */
    private fun setMyIconData() {
        // Uses the menu cached in LoginManager unless the cache is blank or the stored icon
        // version no longer matches mineIconWeight; either case fetches from the server.
        if (LoginManager.myData.isNullOrBlank() || LoginManager.mineIconVersion.toInt() != LoginManager.mineIconWeight.toInt()
        ) {
            LogUtil.i(TAG, "getMyIconsData getMyIcons")
            presenter.getplayMyIcon()
        } else {
            LogUtil.i(TAG, "getMyIconsData showMenusitem")
            // The cached JSON is parsed into MyMenusAll; only its fastPlay list feeds the tab row,
            // but an empty allIconList is taken as a bad cache and triggers a refetch.
            val fastall = JSON.parseObject(LoginManager.myData, MyMenusAll::class.java)
            if (fastall.allIconList != null && !fastall.allIconList.isNullOrEmpty()) {
                fastall.fastPlay?.let { setDataView(it) }
            } else {
                presenter.getplayMyIcon();
            }
        }
    }

    /**
     * jumptype 1 opens jumpurl in the in-app web page; any other jumptype is routed by
     * jumpclientandroidbuttonway. When isneedlogin is 1, every route first passes checkToken. A
     * blank url does nothing.
     */
    private fun startPage(data: MyMenuItemEntity) {
        when (data.jumptype) {
            1 -> {
                if (data.jumpurl != null && !data.jumpurl.isNullOrBlank()) {
                    when (data.isneedlogin) {
                        1 -> {
                            if (checkToken()) {
                                context?.let { startWebActivity(data.jumpurl!!, it) }

                            }
                        }
                        else -> {
                            context?.let { startWebActivity(data.jumpurl!!, it) }
                        }
                    }

                }
            }
            else -> {
                // Way 1 starts an in-app page from the url string, 2 asks the presenter for the QQ
                // group key, 3 hands the url to the system as ACTION_VIEW, and 4 opens it with
                // startHummerActivity; other values are ignored.
                when (data.jumpclientandroidbuttonway) {
                    1 -> {
                        if (data.jumpclientandroidbuttonurl != null && !data.jumpclientandroidbuttonurl.isNullOrBlank()) {
                            when (data.isneedlogin) {
                                1 -> {
                                    if (checkToken()) {
                                        context?.let { data.jumpclientandroidbuttonurl!!.startActivity(it) }
                                    }
                                }
                                else -> {
                                    context?.let { data.jumpclientandroidbuttonurl!!.startActivity(it) }
                                }
                            }
                        }

                    }
                    2 -> {
                        // No url or login check here; the presenter's answer arrives in
                        // startQQGroup.
                        presenter.accessQQGroup()
                    }
                    3 -> {
                        if (data.jumpclientandroidbuttonurl != null && !data.jumpclientandroidbuttonurl.isNullOrBlank()) {
                            when (data.isneedlogin) {
                                1 -> {
                                    if (checkToken()) {
                                        context?.startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse(data.jumpclientandroidbuttonurl!!)
                                        ))
                                    }
                                }
                                else -> {
                                    context?.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(data.jumpclientandroidbuttonurl!!)
                                        )
                                    )
                                }
                            }
                        }

                    }
                    4 -> {
                        if (data.jumpclientandroidbuttonurl != null && !data.jumpclientandroidbuttonurl.isNullOrBlank()) {
                            when (data.isneedlogin) {
                                1 -> {
                                    if (checkToken()) {
                                        context?.let { startHummerActivity(data.jumpclientandroidbuttonurl!!, it) }
                                    }
                                }
                                else -> {
                                    context?.let { startHummerActivity(data.jumpclientandroidbuttonurl!!, it) }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    override fun setDataView(fastPlay: List<MyMenuItemEntity>) {

        // Removes the tab placeholders before swapping in the new items, so an empty list still
        // clears the veil.
        view!!.findViewById<VeilRecyclerFrameView>(R.id.playnow_tab_vrf).unVeil()
        mPlayNowTabAdapter?.setNewData(fastPlay)
    }

    override fun setPlayConfigDataView(listFastPlayConfigBeans: List<ListFastPlayConfigBean>) {
        // Same order as the tab row: unveil first, then replace the data.
        view!!.findViewById<VeilRecyclerFrameView>(R.id.playnow_computer_vrf).unVeil()

        mPlayNowComputerAdapter.setNewData(listFastPlayConfigBeans)
    }

    override fun setUnreadNotice(num: String) {
        // Any positive count shows the badge with the server text as is, for example "3"; zero or
        // a negative count hides it.
        if (Integer.parseInt(num) > 0) {
            view!!.findViewById<TextView>(R.id.tv_playnow_tip_white)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_playnow_tip_white).text = num
        } else {
            view!!.findViewById<TextView>(R.id.tv_playnow_tip_white)?.visibility = View.GONE
        }
    }

    /**
     * start连接 判断时间
     */
    override fun startPlay(time: String, useLimit: String, mFastPlayConfig: ListFastPlayConfigBean) {
        // A positive remaining time, for example "12.5", starts the connection with this useLimit;
        // a blank, zero or negative time sends the user to the card's H5 page instead.
        if (!time.isNullOrBlank() && time.toFloat() > 0) {
            /** 启动连接*/
            startConnect(useLimit)
        } else {
            context?.let {
                mFastPlayConfig.fasePlayConfMap?.jumpH5Url?.let { it1 -> startWebActivity(it1, it) }
            }
        }
    }

    /**
     * Opens the URL the presenter returns for the red-packet entry; nothing happens without a
     * context.
     */
    override fun starthongbao(jumpUrl: String) {
        context?.let {
            startWebActivity(jumpUrl, it)
        }
    }


    //查询网咖信息
    override fun showCafeData(cafeResult: CafeResult?) {
        // The veil is removed even when the result is null, so a failed load shows an empty grid
        // rather than placeholders.
        view!!.findViewById<VeilRecyclerFrameView>(R.id.playnow_netbar_vrf)?.unVeil()
        if (cafeResult != null) {
            cafeResult.result?.let {
                it.apply {
                    /**
                     * 如果第一页就显示第一页
                     * 如果请求的页数为1，则显示第一页
                     * 否则查看是否大于总页数，小于则显示请求页数
                     */
                    curPage = if (it.nowPage != null && it.nowPage == 1)
                        1 //显示第一页
                    else if ((it.nowPage ?: 1) < (it.totalPage ?: 1))
                        it.nowPage ?: 1 //显示请求页数
                    else 0 //下次请求第一页

                    // Replaces the whole grid with this page; pages are not appended.
                    mCafeAdapter.setNewData(it.data)
                }
            }
        }
    }



    override fun showCafeDataBySteamId(cafeResult: CafeResult?,oldResult: CafeEntity){
        // The fresh query decides the counts used for the seat dialog; if it returns no rows, the
        // card's cached counts are used.
        val data =cafeResult?.result?.data;
        if(data.isNullOrEmpty()){
            runConnect(oldResult);
        }else{
            runConnect(data[0]);
            // Finds the card with the same steamGameId and copies the fresh counts into it so the
            // grid matches what the dialog used; with no match the method returns after
            // runConnect.
            val oldCafeEntity= mCafeAdapter.data.filter {
                it.steamGameId==(data[0].steamGameId)
            }.firstOrNull() ?: return;
            oldCafeEntity.useNum=data[0].useNum;
            oldCafeEntity.totalNum=data[0].totalNum;
            // Only the changed row is redrawn.
            mCafeAdapter.notifyItemChanged(mCafeAdapter.data.indexOf(oldCafeEntity));
        }
    }

    /**
     * Lazy setup is driven by visibility hints, so it only runs if the host still sends them; each
     * time the page becomes visible the teen banner and menu icons are refreshed.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isInited) {
                isInited = true
                initView()
                initEvent()

                // The first three loads run once: play configs, cafe page 1 and the unread count.
                presenter.listFastPlayConfig()
                presenter.getCybercafeInfo(1);
                presenter.getUserUnreadNotice()
            }
            val postTennage = TennageUtil.loadPostTennage()
            // For teen users the banner is hidden once socialize is "1" and shown otherwise; for
            // non-teen users this path leaves its visibility unchanged, whereas event 120 hides
            // it.
            if (postTennage?.isTeen.equals("1")) {
                val postTennage = TennageUtil.loadPostTennage()

                if (postTennage?.isSocialize.equals("1")) {
                    view!!.findViewById<View>(R.id.playnow_tennageopen_layout).visibility = View.GONE
                } else {
                    view!!.findViewById<View>(R.id.playnow_tennageopen_layout).visibility = View.VISIBLE
                }
            }
            setMyIconData()
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Event 120 recomputes the teen banner; event 131 reloads the ad; other event types only
        // reach the superclass.
        when (event.eventType) {

            120 -> {
                val postTennage = TennageUtil.loadPostTennage()
                if (postTennage?.isTeen.equals("1")) {
                    val postTennage = TennageUtil.loadPostTennage()

                    if (postTennage?.isSocialize.equals("1")) {
                        view!!.findViewById<View>(R.id.playnow_tennageopen_layout).visibility = View.GONE
                    } else {
                        view!!.findViewById<View>(R.id.playnow_tennageopen_layout).visibility = View.VISIBLE
                    }
                } else {
                    view!!.findViewById<View>(R.id.playnow_tennageopen_layout).visibility = View.GONE
                }
            }
            131 ->{
                initadView()
            }
        }
    }




    /**
     * 启动qq 聊天
     */
    override fun startQQGroup(key: String) {
        // A blank key does nothing; otherwise the key is placed in the inner qm.qq.com URL, which
        // is carried percent-encoded inside the mqqopensdkapi URI.
        if (!key.isNullOrBlank()) {
            val uri = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D${key}"
            try {
                val intent = Intent()
                intent.setData(Uri.parse(uri))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no installed app handles the URI, the exception is caught and a "not
                // supported" toast is shown instead of crashing.
                startActivity(intent)
            } catch (e: Exception) {
                showToast(getString(R.string.nosupport_QQ))
            }
        }
    }
}

/*
 * Shows the cloud home screen (a top banner, a vertical tip carousel, a horizontal hot-game list,
 * an optional ad slot and several entry points), all filled from one CloudHomeBean. initData uses
 * the bean from Apis.getCloudHomeData() when there is one, and otherwise asks
 * presenter.homePageInfo(), which answers through setDataView or setNoDataView. Loading is
 * triggered from onStart, visibility changes, network recovery and the retry view, while
 * pull-to-refresh and events 5, 7 and 18 always go to the presenter. onViewCreated must create the
 * SVGA parser before initView, because initView decodes the icon through it. On phones the top
 * area is sized from the screen height minus the bottom bar height, which is cached in
 * LoginManager.
 */
package net.dalmefen.fragment.cloudhome

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import java.net.URL

import kotlinx.android.synthetic.main.fragment_cloudhome.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.http.Apis
import net.dalmefen.http.XrAdUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.support.v4.dip
import org.jetbrains.anko.support.v4.startActivity

class CloudHomeFragment : BaseFragment<CloudHomeContract.CloudHomeView, CloudHomeContract.CloudHomePresenter>(),
        CloudHomeContract.CloudHomeView {

    /**
     * Created with the fragment, so every data request below, including pull-to-refresh, goes
     * through this single instance.
     */
    override var presenter: CloudHomeContract.CloudHomePresenter = CloudHomePresenterImpl()

    private var myBannerAdapter: BannerAdapter<TopBannerListBean, HomeBannerViewHolder>? = null

    private var HomemarqueeAdapter: BannerAdapter<MiddleRotationTipsListBean, HomemarqueeViewHolder>? = null

    private var mHomeHotGameAdapter: HomeHotGameAdapter? = null

    /**
     * Pixel heights used only to size cloudhome_top on non-pad screens; bottomhomeHeight stays 0
     * until cloudhome_bottom has been measured.
     */
    var screenHeight = 0
    var bottomhomeHeight = 0

    var TAG = "CloudHomeFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloudhome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initView, which calls decodeFromURL on this parser; with the safe call
        // a null parser would silently skip the icon.
        parser = SVGAParser(context)
        initView()
        initEventView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CloudHomeFragment()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // These event types skip any cached Apis data and request a fresh page from the
            // presenter.
            5, 7, 18
            -> presenter.homePageInfo()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // With a null adapter the comparison is null == 0, which is false, so only an existing
        // adapter with no items triggers loading.
        if (isVisibleToUser && myBannerAdapter?.getItemCount() == 0) {
            initData()
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        // Reloads only when the network comes back while this page is the visible one.
        if (isEnable && userVisibleHint) {
            initData()
        }
    }

    override fun onStart() {
        super.onStart()
        // Posting to the banner defers initData until the view is attached and the main thread
        // reaches it, so setDataView writes into views that exist.
        view!!.findViewById<Banner<*, *>>(R.id.cloudhome_banner).post {
            initData()
        }
    }


    private var mMainActivity: MainActivity? = null
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws ClassCastException if the host is not a MainActivity; setDataView relies
        // on this reference to toggle the network-error state.
        mMainActivity = this.activity as MainActivity
    }

    private var parser: SVGAParser? = null

    private fun initEventView() {
        hometryagapin?.onClick {
            initData()
        }
        cloudhome_search?.onClick {
            XrEvent.addEvent("Home_search")
            context?.let { Apis.getHwUrlNew("searchsrc").startWebActivity(it) }
        }
        home_topforum_rl?.onClick {
            XrEvent.addEvent("Home_mall")
            context?.let { Apis.getHwUrlNew("rentsrc").startWebActivity(it) }
        }
        home_region_left?.setRegionListener(object : CloudHomeContract.RegionListenerLeft {
            override fun viewClick() {
                XrEvent.addEvent("main_free")
                context?.let { Apis.getHwUrlNew("strategyfrist").startWebActivity(it) }
            }
        })

        home_region_right?.setRegionListener(object : CloudHomeContract.RegionListenerRight {
            override fun viewClick() {
                XrEvent.addEvent("main_charge")
                context?.let { Apis.getHwUrlNew("payarea").startWebActivity(it) }
            }
        })

    }

    private fun initData() {
        // A null cache means nothing has been loaded yet, so the presenter fetches; otherwise the
        // cached bean is rendered directly without a request.
        if (Apis.getCloudHomeData() == null) {
            presenter.homePageInfo()
        } else {
            Apis.getCloudHomeData()?.let { setDataView(it) }
        }
    }


    private fun initView() {
        initADView()
        //解析svga图标
        val svgAUrl = Apis.getIconImageNav("HomeR450")
        // A blank URL skips decoding entirely, while a non-blank but malformed value makes the URL
        // constructor throw.
        if (!svgAUrl.isBlank()) {
            parser?.decodeFromURL(URL(svgAUrl), object : SVGAParser.ParseCompletion {

                override fun onError() {
                    LogUtil.i(TAG, "svga error")
                }

                // The icon view stays hidden until decoding succeeds; stepToFrame(0, true) starts
                // playback from the first frame.
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    LogUtil.i(TAG, "svga complete ${videoItem}")
                    homeforum_iv?.visibility = View.VISIBLE
                    homeforum_iv?.setVideoItem(videoItem)
                    homeforum_iv?.stepToFrame(0, true)
                }
            })
        }
        LogUtil.d(TAG, "iconImageNav" + Apis.getIconImageNav("HomeR450"))
        //热门游戏列表
        mHomeHotGameAdapter = HomeHotGameAdapter(arrayListOf(), object : HotListener {
            override fun gameClick(gameid: String, isydn: String, ismore: String, homePageIsMoreJumpUrlAndroid: String?) {
                XrEvent.addEvent("main_listpic_$gameid")
                // ismore "0" opens a detail screen, with isydn "1" choosing the computer variant;
                // any other ismore sends EVENT_STARTTO with the jump URL, or "2" when it is null.
                if (ismore == "0") {
                    if (isydn == "1") {
                        startActivity<NewComputerDetailActivity>("videoid" to "", "gameid" to gameid, "fromType" to "2")
                    } else {
                        startActivity<NewGameDetailActivity>("videoid" to "", "gameid" to gameid, "fromType" to "2")
                    }
                } else {
                    EventManager.sendEvent(Event(EventType.EVENT_STARTTO, homePageIsMoreJumpUrlAndroid
                            ?: "2"))
                }
            }
        })
        home_hotgame_rl?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mHomeHotGameAdapter
            // Falls back to 10 dip when the context or its resources are unavailable.
            val spacingInPixels = this.context?.resources?.getDimension(R.dimen.qb_px_10)?.toInt()
                    ?: this@CloudHomeFragment.dip(10)
            addItemDecoration(SpacesItemDecorationtwo(spacingInPixels, 0))
        }

        // Pads keep the layout's own heights; both branches end up showing home_bottom.
        if (!ScreenUtil.isPad(this.activity!!)) {
            //屏幕高度
            screenHeight = ScreenUtil.getScreenHeightRealMax(this.activity!!)
            //首页底部栏高度
            cloudhome_bottom?.post {
                // Runs after layout so the height is real; caching it lets later instances size
                // the top area immediately in the branch below.
                bottomhomeHeight = cloudhome_bottom?.height ?: 0
                LoginManager.cloudHomeBottomHeight = bottomhomeHeight
            }

            // Example: screenHeight 2340, cached bar 600 and qb_px_56 resolving to 168 give a top
            // height of 2340 - 600 - 168 = 1572.
            if (LoginManager.cloudHomeBottomHeight > 0) {
                cloudhome_top?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (screenHeight - LoginManager.cloudHomeBottomHeight) - (this.context?.resources?.getDimension(R.dimen.qb_px_56)
                                ?: 0f).toInt())
            } else {
                // Queued after the bottom-bar runnable above, so in the usual order
                // bottomhomeHeight is already measured when this computes the same formula.
                cloudhome_top?.post {
                    LogUtil.d(TAG, "screenHeight:" + screenHeight + ",bottomhomeHeight" + bottomhomeHeight)
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (screenHeight - bottomhomeHeight) - (this.context?.resources?.getDimension(R.dimen.qb_px_56)
                                    ?: 0f).toInt())
                    cloudhome_top?.layoutParams = params
                }

            }
            home_bottom?.visibility = View.VISIBLE
        } else {
            home_bottom?.visibility = View.VISIBLE
        }

        //刷新
        home_smartrefresh?.apply {
            this?.setOnRefreshListener {
                presenter?.homePageInfo()
                // Closes the refresh header after 2000 ms whether or not the request has finished.
                finishRefresh(2000)
            }
            //初始化刷新头部
            val header = MyRefreshHeader(context!!)
            header.setPrimaryColors(header!!.resources.getColor(R.color.transparent))
            header.setLoaingColor(R.color.green_39db2b)
            //初始化刷新头部
            this?.setRefreshHeader(header)
            this.setDragRate(2.0f)
        }
    }

    private fun initADView() {
        // A null result leaves the ad container in its layout-defined state and only logs.
        val xrAd = XrAdUtil.loadAd("6")
        if (xrAd != null) {
            if (home_ad_rl != null) {
                home_ad_rl!!.post(java.lang.Runnable {
                    // The ad is shown only when adverisshow is "1", and the close button only when
                    // adverallowclose is also "1"; anything else hides the container.
                    if (xrAd.adverisshow == "1") {
                        if (xrAd.adverallowclose == "1") {
                            home_ad_close.visibility = View.VISIBLE
                        } else {
                            home_ad_close.visibility = View.GONE
                        }
                        home_ad_rl?.visibility = View.VISIBLE
                        // A click is reported through operatAdver and then dispatched by advertype
                        // in handlerAdClick.
                        home_ad?.onClick {
                            XrEvent.addEvent("home_cloud_advertising")
                            context?.operatAdver("5", "", xrAd.id.toString(), "")
                            context?.handlerAdClick(xrAd.advertype, xrAd)
                        }
                        home_ad_close?.onClick {
                            home_ad_rl?.visibility = View.GONE
                            context?.operatAdver("4", "", xrAd.id.toString(), "")
                        }
                        context?.let { scene_ad?.showImageCorner(it, xrAd.adverlocationpictureurl) }
                    } else {
                        home_ad_rl?.visibility = View.GONE
                    }
                })
            }
        }
        LogUtil.i(TAG, "xrAd:" + xrAd?.adverlocationpictureurl)
    }


    override fun setDataView(mCloudHomeBean: CloudHomeBean) {
        // Runs on every render, cached ones included, so MainActivity's error state follows the
        // current connectivity rather than the data's origin.
        if (isNetAvaiable()) {
            mMainActivity?.showNetWorkerror(false)
        } else {
            mMainActivity?.showNetWorkerror(true)
        }

        home_smartrefresh.visibility = View.VISIBLE
        homeview_empty.visibility = View.GONE
        // A missing hwTips stores empty strings; both values are written before showGoodPlayTag is
        // called below.
        LoginManager.showgoodplaynew = mCloudHomeBean.hwTips?.hwShowPicUrl ?: ""
        LoginManager.showgoodplaynewtag = mCloudHomeBean.hwTips?.hwIsShow ?: ""
        // When isAppCheckingState() returns 1 the mall entry is hidden; any other value shows it.
        if (LoginManager.isAppCheckingState() == 1) {
            home_topforum_rl?.visibility = View.GONE
        } else {
            home_topforum_rl?.visibility = View.VISIBLE
        }

        if (activity != null) {
            (activity as MainActivity?)?.showGoodPlayTag()
        }

        //顶部轮播图
        myBannerAdapter?.setDatas(mCloudHomeBean.topBannerList)//轮播图
        myBannerAdapter?.notifyDataSetChanged()
        cloudhome_banner?.setCurrentItem(1)

        HomemarqueeAdapter?.setDatas(mCloudHomeBean?.middleRotationTipsList)//中间竖向滚播
        HomemarqueeAdapter?.notifyDataSetChanged()
        // setNewData replaces the whole hot-game list instead of appending to it.
        mHomeHotGameAdapter?.setNewData(mCloudHomeBean.middleDownGameList)//热点游戏列表

        // Both bottom halves are revealed together the first time data arrives and are never
        // hidden again here.
        if (home_bottom_left.visibility == View.GONE) {
            home_bottom_left.visibility = View.VISIBLE
            home_bottom_right.visibility = View.VISIBLE
        }
    }

    /**
     * Emptying the banner makes its item count 0, so setUserVisibleHint will reload the next time
     * the page becomes visible.
     */
    override fun setNoDataView() {
        home_smartrefresh.visibility = View.GONE
        homeview_empty.visibility = View.VISIBLE
        myBannerAdapter?.setDatas(arrayListOf())
        myBannerAdapter?.notifyDataSetChanged()
        // The retry view appears only while the network is available, because retrying offline
        // would fail again.
        if (isNetAvaiable()) {
            hometryagapin.visibility = View.VISIBLE
        } else {
            hometryagapin.visibility = View.GONE
        }
    }

}

/*
 * Hosts a pager of video fragments, one per type the presenter fetches, plus an SVGA icon and two
 * web shortcuts. Types load on first visibility, on reconnect before that, on retry, or after
 * EVENT_CLOSEFUN marks them stale, and the presenter replies with initTabView or setNoData.
 * initTabView rebuilds the fragments, the adapter and the page listener together. Every child is
 * cast to GoodPlayVideoFragment.
 */
package net.dalmefen.fragment.goodplay

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import kotlinx.android.synthetic.main.fragment_goodplay.*
import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.GoodPlayVideo.GoodPlayVideoFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.support.v4.startActivity

class GoodPlayFragment : BaseFragment<GoodPlayContract.GoodPlayView, GoodPlayContract.GoodPlayPresenter>(), GoodPlayContract.GoodPlayView {

    /**
     * Set by the first initTabView and never cleared here, so after that, visibility changes stop
     * triggering loads.
     */
    private var isInitContent: Boolean = false
    /**
     * Set by EVENT_CLOSEFUN; the next setUserVisibleHint call reloads the types and clears it.
     */
    private var isfunChange: Boolean = false
    private var mMainActivity: MainActivity? = null

    var pagefragment = 0

    override var presenter: GoodPlayContract.GoodPlayPresenter = GoodPlayPresenterImpl()
    private var parser: SVGAParser? = null
    private val TAG = "GoodPlayFragment"
    var mFragments = ArrayList<Fragment>()
    private var mTypeList: List<GoodPlayTypeBean>? = ArrayList()
    private var pageChangeListener: OnPageChangeListenerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_goodplay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parser = SVGAParser(context)

        EventClick()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must be a MainActivity, because the cast throws otherwise.
        mMainActivity = this.activity as MainActivity
    }

    override fun onStart() {
        super.onStart();
        // Runs on every start, so the icon is fetched and decoded again each time.
        initsvg();
    }

    private fun initsvg() {
        val goodplayforum_svga_url = Apis.getIconImageNav("HomeR450")
        if (goodplayforum_svga_url.isNullOrBlank().not()) {
            parser?.decodeFromURL(URL(goodplayforum_svga_url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    LogUtil.i(TAG, "svga complete $videoItem")
                    goodplayforum_iv.visibility = View.VISIBLE
                    goodplayforum_iv.videoItem = videoItem
                    goodplayforum_iv.stepToFrame(0, true)
                }

                override fun onError() {
                    LogUtil.i(TAG, "svga error")
                }
            })
        }

    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // these events refresh the first tab's videos
            EventType.EVENT_LOGINED, EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                // The check is needed because these events can arrive before any tabs exist.
                if (mFragments.isNotEmpty()) {
                    (mFragments[0] as GoodPlayVideoFragment).refresh()
                }
            }
            // the tab types are reloaded the next time the page is shown
            EventType.EVENT_CLOSEFUN -> {
                isfunChange = true
            }
        }
    }


    override fun initTabView(typeList: List<GoodPlayTypeBean>) {
        if (isNetAvaiable()) {
            mMainActivity?.showNetWorkerror(false)
        } else {
            mMainActivity?.showNetWorkerror(true)
        }
        goodplay_all.visibility = View.VISIBLE
        goodplay_empty.visibility = View.GONE
        if (!isInitContent) {
            isInitContent = true
        }
        mTypeList = typeList
        // Clearing first keeps mFragments one-to-one with typeList, which the adapter's count and
        // the listener's indexing rely on.
        mFragments.clear()
        for (type in typeList) {
            // A null code becomes an empty string, and each child gets this fragment as its
            // parent.
            mFragments.add(GoodPlayVideoFragment.newInstance(type.code
                    ?: "").apply { setParentFragment(this@GoodPlayFragment) })
        }

        // Accessing childFragmentManager before attachment throws, so the adapter is only replaced
        // while the fragment is added.
        if (isAdded) {
            val adapter = BaseFragmentPagerAdapter(childFragmentManager, mFragments, typeList)
            goodplay_viewpager.adapter = adapter
        }
        // Types with a null typename get an empty title, so titles match typeList in length.
        val titles = ArrayList<String>().apply {
            typeList.forEach {
                add(it.typename ?: "")
            }
        }.toTypedArray()
        // Removing the previous listener stops reloads from stacking listeners that would each
        // record and refresh on every page change.
        pageChangeListener?.let { goodplay_viewpager.removeOnPageChangeListener(it) }
        pageChangeListener = object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                XrEvent.addEvent("fun_" + typeList[position]);
                pagefragment = position;
                // Page 0 is refreshed every time it is selected.
                if (position == 0) {
                    (mFragments[position] as GoodPlayVideoFragment).refresh()
                }
            }
        }.also { goodplay_viewpager.addOnPageChangeListener(it) }
        goodplay_viewpager.offscreenPageLimit = 1
        goodplay_tabview.setViewPager(goodplay_viewpager, titles)
        // Opens on the second tab, index 1, rather than the first.
        goodplay_tabview.currentTab = 1


    }

    override fun setNoData() {
        goodplay_all.visibility = View.GONE
        goodplay_empty.visibility = View.VISIBLE
        // The retry button shows only when the network is up and stays hidden while offline.
        if (isNetAvaiable()) {
            hometryagapin.visibility = View.VISIBLE
        } else {
            hometryagapin.visibility = View.GONE
        }
    }


    private fun EventClick() {
        // Both shortcuts record an XrEvent and then open a URL built from a key, but only while a
        // context exists.
        goodplay_search?.onClick {
            XrEvent.addEvent("fun_search");
            context?.let { Apis.getHwUrlNew("searchsrc").startWebActivity(it) }
        }
        goodplay_topforum_rl?.onClick {
            XrEvent.addEvent("fun_rentresource");
            context?.let { Apis.getHwUrlNew("rentsrc").startWebActivity(it) }
        }
        hometryagapin?.onClick {
            presenter.findHomeType()
        }

    }

    fun setCurrentPage(typeCode: String) {
        // Selects the tab whose code matches. With duplicate codes the last match wins, and an
        // unknown code leaves the tab unchanged.
        for (bean in mTypeList!!) {
            if (typeCode == bean.code) {
                goodplay_tabview.currentTab = mTypeList?.indexOf(bean) ?: 1
            }
        }
    }

    fun setCurrentPage(page: Int) {
        goodplay_tabview.currentTab = page
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A pending type change takes priority: it reloads on any visibility change, shown or
        // hidden, and skips forwarding to the children this time.
        if (isfunChange) {
            isfunChange = false
            presenter?.findHomeType()
        } else {
            // Becoming visible with nothing loaded yet triggers the first load.
            if (isVisibleToUser && !isInitContent) {
                presenter?.findHomeType()
            } else {
                // Otherwise visibility is passed down: every child learns the parent's state, and
                // only the current page gets the user visible hint.
                for (fragment in mFragments) {
                    (fragment as GoodPlayVideoFragment).setIsParentVisible(isVisibleToUser)
                }
                // This can run before the view exists, so the pager is null-checked.
                if (goodplay_viewpager != null && mFragments.isNotEmpty()) {
                    mFragments[goodplay_viewpager.currentItem].userVisibleHint = isVisibleToUser
                }
            }
        }
    }

    fun startWebActivity(url: String?) {
        // url must be non-null, since the cast to String fails on null.
        startActivity<WebActivity>("action" to "url", "weburl" to url as String)
    }


    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        // Loads on reconnect only while visible and before the first tab build.
        if (isEnable && userVisibleHint && !isInitContent) {
            presenter?.findHomeType()
        }
    }

    fun refreshData() {
        presenter?.findHomeType()
    }

    companion object {
        @JvmStatic
        fun newInstance() = GoodPlayFragment()
    }

    fun reOpen(isOpen: Boolean) {

    }
}

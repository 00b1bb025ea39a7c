/*
 * Hosts the home screen's four-page pager with its tab strip, top bar, message and search buttons,
 * and restyles the top bar to match the visible page. Pages 0, 2 and 3 always get a white bar with
 * dark tab text and icons. Page 1 gets either that style or a transparent bar with white text and
 * icons, depending on how far its content has scrolled. The scroll distance arrives through a
 * listener built in onViewCreated and handed to the page-1 fragment by the adapter; it is summed
 * in curScrollY and compared against a dimension resource. Each restyle also tells listener
 * whether the status bar should be dark or light, and every method reaches its views through
 * requireView, so it must run only while the fragment's view exists.
 */
package net.dalmefen.fragment.newcloudhome

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.newfind.NewFindFragment
import net.dalmefen.fragment.newfollow.NewFollowFragment
import net.dalmefen.fragment.newfollow.OnNewFollowRefreshListener
import net.dalmefen.fragment.newgamelib.NewGameLibFragment
import net.dalmefen.fragment.newrank.NewRankFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.NoScrollViewPager
import net.dalmefen.view.SlidingTabLayout

import org.jetbrains.anko.dimen
import org.jetbrains.anko.setBackgroundColorResource

/**
 * Acts as the view side of its presenter contract and as the follow page's refresh listener, so
 * the follow fragment can call back into onNewFollowRefreshed.
 */
class NewCloudHomeFragment : BaseFragment<NewCloudHomeContract.NewCloudHomeView, NewCloudHomeContract.NewCloudHomePresenter>(), NewCloudHomeContract.NewCloudHomeView, OnNewFollowRefreshListener {
    /**
     * 构建对象
     */
    companion object {
        @JvmStatic
        fun newInstance(): NewCloudHomeFragment {
            // Takes no arguments, so no Bundle is attached; the presenter and all state come from
            // field initializers and onViewCreated.
            return NewCloudHomeFragment()
        }
    }

    /**
     * Created together with the fragment; onNewFollowRefreshed calls clearIconNum on it.
     */
    override var presenter: NewCloudHomeContract.NewCloudHomePresenter = NewCloudHomePresenterImpl()

    /**
     * True while the scroll-driven style is white; changeTabColorByScroll applies the white style
     * only while this is false, so repeated scroll events past the threshold do nothing more.
     * Pages 0, 2 and 3 reset it to false so that the next crossing restyles again.
     */
    private var isChangeTopBartoWhite = false//状态位 用来记录topbar背景
    /**
     * Counterpart of isChangeTopBartoWhite for the transparent style; it starts true, so scrolling
     * that stays under the threshold triggers no restyle until the bar has turned white once.
     */
    private var isChangeTopBartoTrans = true
    private var TAG = "NewCloudHomeFragment"
    /*curScrollY便是全部的Y距离*/
    private var curScrollY = 0
    /*topbar当前滚动状态是否为白色*/
    private var topbarCurScrollStateIsWhite = true
    /*四个Fragment*/
    private var mNewFollowFragment: NewFollowFragment? = null
    /**
     * These page references are assigned only in the adapter's getItem, so they remain null for
     * pages the fragment manager restores without calling getItem.
     */
    private var mNewFindFragment: NewFindFragment? = null
    private var mNewRankFragment: NewRankFragment? = null
    private var mNewGameLibFragment: NewGameLibFragment? = null

    /**
     * Stays null below API 23, where View.OnScrollChangeListener is unavailable; page 1 then never
     * reports scrolling here, and its top bar keeps the style chosen by childFragmentTopShow.
     */
    private var scrollListener: View.OnScrollChangeListener? = null


    /**
     * 加载布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_newcloudhome, container, false)
    }

    /**
     * 加载View后执行这里处理业务
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The lambda's view parameter shadows onViewCreated's view; only the Y values feed the
            // running total.
            scrollListener = View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                LogUtil.i(TAG, "oldScrollX:$oldScrollX scrollX:$scrollX  oldScrollY:$oldScrollY scrollY:$scrollY ")
                // Adds the callback's oldScrollY to the running total, which
                // changeTabColorByScroll then compares by absolute value.
                curScrollY += oldScrollY
                changeTabColorByScroll()
            }
        }
        // scrollListener is assigned before initView installs the adapter that hands it to page 1.
        initView()
    }

    /**
     * 根据ScrollView的滑动实现Tab颜色的变化
     */
    private fun changeTabColorByScroll() {
        // The null context check guards the resources lookup; requireView below still throws if
        // the view is gone.
        if (context != null) {
            if (requireView().findViewById<RelativeLayout>(R.id.topbar) != null) {
                LogUtil.i(TAG, "curScrollY:$curScrollY topbar.height:${requireView().findViewById<RelativeLayout>(R.id.topbar).height}")
                // getDimension gives the threshold in pixels as a float. Example: if it resolved
                // to 600 px, a total of -650 gives 650 > 600 and the white style, while -550 keeps
                // or restores the transparent one.
                if (Math.abs(curScrollY) > context!!.resources.getDimension(R.dimen.qb_px_304)) {
                    // Clearing this arms the transparent branch, so the next scroll back under the
                    // threshold restyles once.
                    isChangeTopBartoTrans = false
                    if (!isChangeTopBartoWhite) {
                        isChangeTopBartoWhite = true
                        //如果为超过304，则设置白色背景及推荐 发现等选项改为黑色
                        requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColorResource(R.color.white)
                        //活动背景+消息图标变黑
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#767676"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#222222"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.parseColor("#41D058"))
                        // Tells listener, with a URI naming the dark style, that the status bar
                        // content should now be dark.
                        listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.dark"))
                        // Passes the tab layout its own current tab only after the new text and
                        // indicator colors are set.
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                        requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_black)
                        requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_black)
                    }
                } else {
                    // Cleared on every event under the threshold, so crossing back above it
                    // restyles to white exactly once.
                    isChangeTopBartoWhite = false
                    //如果不为超过304，则设置透明背景及推荐 发现等选项改为白色
                    if (!isChangeTopBartoTrans) {
                        isChangeTopBartoTrans = true
                        // The light counterpart of the dark status bar request sent in the white
                        // branch.
                        listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.light"))
                        requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColor(Color.TRANSPARENT)
                        //活动背景+消息图标变白
                        requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_white)
                        requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_white)
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.WHITE)
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                    }
                }
            }
        }
    }

    private fun initView() {
        // A limit of 4 exceeds the three other pages, so none of the four page fragments is
        // destroyed when the user switches tabs.
        requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp).offscreenPageLimit = 4
        requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp).addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.i(TAG, "onPageSelected$position")
                // Every page change restyles the top bar for the new page.
                childFragmentTopShow(position)
            }
        })
        /**
         * 添加四个Fragment
         */
        requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Called only when the fragment manager holds no fragment for the position yet, which
            // is why instantiateItem repeats the listener wiring.
            override fun getItem(position: Int): Fragment {
                when (position) {
                    0 -> {
                        var newFollowFragment = NewFollowFragment.newInstance()
                        mNewFollowFragment = newFollowFragment
                        // Lets the follow page report refreshes back to onNewFollowRefreshed.
                        newFollowFragment.onNewFollowRefreshListener = this@NewCloudHomeFragment
                        return newFollowFragment
                    }
                    1 -> {
                        var newFindFragment = NewFindFragment.newInstance()
                        mNewFindFragment = newFindFragment
                        // Page 1 is the only page that reports scroll changes back to this
                        // fragment.
                        if (scrollListener != null) {
                            newFindFragment.setOnFindScrollChangeListener(scrollListener!!)
                        }
                        return newFindFragment
                    }
                    2 -> {
                        var newRankFragment = NewRankFragment.newInstance()
                        mNewRankFragment = newRankFragment
                        return newRankFragment
                    }
                    else -> {
                        // The else branch covers position 3, the last of the four counted by
                        // getCount.
                        var newGameLibFragment = NewGameLibFragment.newInstance()
                        mNewGameLibFragment = newGameLibFragment
                        return newGameLibFragment
                    }
                }
            }

            override fun getCount(): Int {
                // Must match the four titles given to the tab layout in setViewPager.
                return 4
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The super call either reuses a fragment already held by the fragment manager, as
                // after recreation, or obtains a new one from getItem.
                val item = super.instantiateItem(container, position)
                // Reattaching here covers reused page-1 fragments that never pass through getItem,
                // so they still drive the top bar style.
                if (item is NewFindFragment && scrollListener != null) {
                    item.setOnFindScrollChangeListener(scrollListener!!)
                }
                return item
            }
        }
        /**
         * tabLayout添加数据
         */
        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp), arrayOf(getString(R.string.new_follow), getString(R.string.new_find), getString(R.string.new_rank), getString(R.string.new_gamelib)))
        // Starts the screen on page 1, the scroll-styled page.
        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab = 1
        /**
         * 消息按钮
         */
        requireView().findViewById<RelativeLayout>(R.id.home_msgs_btn).onClick {
            XrEvent.addEvent("home_message")
            // The message page opens only when checkToken returns true; the search button below
            // has no such check.
            if (checkToken()) {
                // context is null once the fragment is detached, in which case the click does
                // nothing.
                context?.let {
                    startWebActivity(Apis.getHwUrlNew("msgs"), it)
                }
            }
        }
        /**
         * 搜索按钮
         */
        requireView().findViewById<RelativeLayout>(R.id.home_search_btn).onClick {
            XrEvent.addEvent("home_search")
            // Records the click event before opening the search page.
            context?.let { startWebActivity(Apis.getHwUrlNew("searchsrc"), it) }
        }

    }

    /**
     * 切换需要展示的Fragment
     *
     * @param index
     */
    fun childFragmentTopShow(index: Int) {
        // Indices outside 0 to 3 match no branch and leave the top bar as it is; each matching
        // branch first records the page name through XrEvent.
        when (index) {
            0 -> {
                XrEvent.addEvent("follow")
                // Resetting the flag lets the scroll listener reapply the white style on page 1
                // after this page has set it directly.
                isChangeTopBartoWhite = false
                //活动背景+消息图标变黑
                requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColorResource(R.color.white)
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#767676"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#222222"))
                listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.dark"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.parseColor("#41D058"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_black)
                requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_black)
            }
            1 -> {
                XrEvent.addEvent("find")
                // Page 1 leaves both flags untouched and picks its style from the stored scroll
                // total alone.
                if (context != null) {
                    // Uses the same dimension as changeTabColorByScroll, read as an integer pixel
                    // size through Anko's dimen, so returning to page 1 restores the style its
                    // scroll position calls for.
                    if (Math.abs(curScrollY) > context!!.dimen(R.dimen.qb_px_304)) {
                        /*如果为超过304，则设置白色背景及推荐 发现等选项改为黑色*/
                        //活动背景+消息图标变黑
                        requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColorResource(R.color.white)
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#767676"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#222222"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.parseColor("#41D058"))
                        listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.dark"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                        requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_black)
                        requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_black)
                    } else {
                        /*如果不为超过304，则设置透明背景及推荐 发现等选项改为白色*/
                        //活动背景+消息图标变白
                        listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.light"))
                        requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColor(Color.TRANSPARENT)
                        requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_white)
                        requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_white)
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.WHITE)
                        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                    }
                }
            }
            2 -> {
                XrEvent.addEvent("ranklist")
                // Same reset as page 0; pages 0, 2 and 3 share one white style.
                isChangeTopBartoWhite = false
                //活动背景+消息图标变黑
                requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColorResource(R.color.white)
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#767676"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#222222"))
                listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.dark"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.parseColor("#41D058"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_black)
                requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_black)
            }
            3 -> {
                // Like pages 0 and 2, the game library page always gets the white style regardless
                // of scrolling.
                XrEvent.addEvent("gameLibrary")
                /*默认背景为白色*/
                isChangeTopBartoWhite = false
                //活动背景+消息图标变黑
                requireView().findViewById<RelativeLayout>(R.id.topbar).setBackgroundColorResource(R.color.white)
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextUnselectColor(Color.parseColor("#767676"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setTextSelectColor(Color.parseColor("#222222"))
                listener?.onFragmentInteraction(Uri.parse("fragment.statuscolor.dark"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).setIndicatorColor(Color.parseColor("#41D058"))
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).onPageSelected(requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab)
                requireView().findViewById<ImageView>(R.id.home_msgs_img).setImageResource(R.mipmap.icon_home_news_black)
                requireView().findViewById<ImageView>(R.id.home_search_img).setImageResource(R.mipmap.icon_home_search_black)
            }
        }
    }

    /**
     * 设置Tab选项的重复点击
     *
     */
    fun onTabRepeat() {
        // Repeat taps act only on page 0; other pages ignore them.
        if (requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp).currentItem == 0) {
            // Null when page 0 was restored without getItem or has not been created yet, in which
            // case the tap does nothing.
            if (mNewFollowFragment != null) {
                mNewFollowFragment!!.scrollToTop()
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Only EVENT_RANK is handled here; every event still reaches the base class first.
        when (event.eventType) {
            EventType.EVENT_RANK -> {
                // Index 2 is the rank page in getItem's order.
                requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).currentTab = 2
            }
        }
    }

    /**
     * 关注页面是否有红点展示
     */
    fun showFollowMessage(messagecount: String) {
        // toInt throws NumberFormatException for text that is not a whole number; zero or negative
        // counts hide the dot on tab 0.
        if (messagecount.toInt() > 0) {
            requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).showDot(0)
        } else {
            requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).hideMsg(0)
        }
    }

    /**
     * 主页面是否有消息展示
     */
    fun showMessage(messagecount: String) {
        // Same parsing rule as showFollowMessage; GONE also frees the tip's layout space.
        if (messagecount.toInt() > 0) {
            requireView().findViewById<TextView>(R.id.home_msg_tip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.home_msg_tip).visibility = View.GONE
        }
    }

    /**
     * 关注页刷新时隐藏红点
     */
    override fun onNewFollowRefreshed() {
        // The presenter's count is cleared before the dot on tab 0 is hidden.
        presenter.clearIconNum()
        requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).hideMsg(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Leaving the screen broadcasts EVENT_VIDEOPLAY through EventManager.
        if (!isVisibleToUser) {
            EventManager.sendEvent(Event(EventType.EVENT_VIDEOPLAY))
        } else if (view != null) {
            // The pager shows this page before its view exists; the first styling then comes from
            // initView selecting page 1. If the pager isn't found, the topbar is styled as for
            // page 1.
            requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp)?.let { childFragmentTopShow(it.currentItem) } ?: childFragmentTopShow(1)
        }
    }

}

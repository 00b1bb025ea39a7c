/*
 * Hosts two video tabs: a MsgTabView header over a NoScrollViewPager whose page 0 is
 * VideosFragment and page 1 is VideoFocusFragment. Tab setup and button handlers are wired once,
 * on the first global layout, but the pager adapter is attached only when the fragment first
 * becomes visible to the user. After that, picking a tab moves the pager and picking a page moves
 * the tab, so each keeps the other in step. Visibility, refresh and reOpen calls go to the child
 * on the current page, and pause goes to both. Landscape reports from either child lock pager
 * swiping before being passed on to mLanScreenListener.
 */
package net.dalmefen.fragment.videos

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import kotlin.jvm.JvmStatic

import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.activity.videosearch.VideoSearchActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.videos.focus.VideoFocusFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.MsgTabView
import net.dalmefen.view.NoScrollViewPager

import org.jetbrains.anko.internals.AnkoInternals

class GoodLookFragment : BaseFragment<BaseView, BasePresenter<BaseView>>(), BaseView, OnLanScreenListener {

    private val TAG = "GoodLookFragment"
    /**
     * Becomes true when the first visible hint installs the pager adapter; every later hint only
     * forwards visibility to the children.
     */
    private var isInitContent = false
    /**
     * The global-layout listener fires on every layout pass, and this flag makes its body run only
     * on the first one.
     */
    private var isRunning = false
    /**
     * Receives each onScreenLand call after this fragment has set its own pager's swiping.
     */
    var mLanScreenListener: OnLanScreenListener? = null

    /**
     * Holds the count from the latest EVENT_FOCUSWATCH event; above zero shows the dot on tab 1,
     * zero or less hides it.
     */
    private var videoCount: Int = 0

    companion object {
        @JvmStatic
        fun newInstance() = GoodLookFragment()
    }

    /**
     * Built on first access, so setIsParentVisible gets whatever userVisibleHint is at that
     * moment, not when the fragment was created.
     */
    private val videosFragment by lazy {
        VideosFragment.newInstance().apply {
            mLanScreenListener = this@GoodLookFragment
            setIsParentVisible(this@GoodLookFragment.userVisibleHint)
        }
    }

    /**
     * Page 1 child, built lazily like videosFragment and also reporting landscape changes back
     * here.
     */
    private val videoFocusFragment by lazy {
        VideoFocusFragment.newInstance().apply {
            mLanScreenListener = this@GoodLookFragment
            setIsParentVisible(this@GoodLookFragment.userVisibleHint)
        }
    }
    /**
     * Anonymous presenter with no overrides; all its behaviour comes from BasePresenterImpl.
     */
    override var presenter: BasePresenter<BaseView> = object : BasePresenterImpl<BaseView>(){}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedRecordPageInfo(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_good_look, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The listener is never removed, so it runs on every layout and depends on isRunning to do
        // its setup once.
        requireView().findViewById<FrameLayout>(R.id.goodlook_root)
                .viewTreeObserver.addOnGlobalLayoutListener {
                    if (!isRunning) {
                        isRunning = true
                        // Each label falls back to a literal when context is null, for example
                        // after the fragment is detached.
                        requireView().findViewById<MsgTabView>(R.id.tablayout).addTab(arrayOf(context?.getString(R.string.goodlook_find)
                                ?: "发现", context?.getString(R.string.goodlook_focus) ?: "关注"), R.color.grey_ccc, R.color.white, R.mipmap.home_line, R.style.goodlookTabLayoutTheme, R.style.goodlookTabLayoutSelectTheme)
                        requireView().findViewById<MsgTabView>(R.id.tablayout).setTabChangeListener(object : MsgTabView.OnMsgTabChangedListener {
                            // The tab index is used directly as the pager page; choosing tab 1
                            // also clears its message dot.
                            override fun onMsgTabChanged(index: Int) {
                                requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager)?.setCurrentItem(index, true)
                                if (index == 1)
                                    requireView().findViewById<MsgTabView>(R.id.tablayout).hideMsgPonit(index)
                                XrEvent.addEvent(if (index == 0) "video_recommend" else "video_attention")
                            }

                        })
                        // View.setOnScrollChangeListener exists only from API 23, so older devices
                        // don't forward pager scrolls to the tab strip.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                                requireView().findViewById<MsgTabView>(R.id.tablayout).onScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
                            }
                        }
                        // Opens the web page built from Apis.getHwUrlNew("edit"), but only while a
                        // context is present.
                        requireView().findViewById<ImageView>(R.id.lookview_upvideo).onClick {
                            XrEvent.addEvent("video_sent")
                            context?.let {
                                Apis.getHwUrlNew("edit").toString().startWebActivity(it)
                            }
                        }
                        requireView().findViewById<ImageView>(R.id.lookview_search).onClick {
                            XrEvent.addEvent("video_search")
                            // Starts VideoSearchActivity with no extras.
                            startActivity(AnkoInternals.createIntent(requireActivity(), VideoSearchActivity::class.java, arrayOf()))
                        }

                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 66 with RESULT_OK is handled; any other result goes only to super.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            val selectedVideo = data?.data
            val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
            LogUtil.d(TAG, "selectedVideo:$selectedVideo")
            // The cursor stays null when there is no activity or the result carries no URI, and
            // the steps below then skip.
            val cursor = activity?.run {
                if (selectedVideo != null) {
                    contentResolver?.query(selectedVideo, filePathColumn, null, null, null)
                } else {
                    null
                }
            }
            cursor?.run {
                moveToFirst()
            }
            cursor?.run {
                // Reads the DATA column from the first row, then closes the cursor.
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                columnIndex.let {
                    val mVideoPath = cursor.getString(columnIndex)
                }

                close()
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // event.data is cast to Int, so this event type must carry an Int; other event types are
        // ignored here.
        if (event.eventType == EventType.EVENT_FOCUSWATCH){
            videoCount = event.data as Int
            if (videoCount > 0){
                requireView().findViewById<MsgTabView>(R.id.tablayout).showMsgPonit(1)
            }else{
                requireView().findViewById<MsgTabView>(R.id.tablayout).hideMsgPonit(1)
            }
        }
        
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "userVisibleHint:$userVisibleHint  isInitContent:$isInitContent")
        // requireView throws if the view doesn't exist yet, so the first hint that is true must
        // come after onViewCreated.
        if (isVisibleToUser && !isInitContent) {
            isInitContent = true
            requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).setScroll(true)
            requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).also {
                // With only two pages, a limit of 1 keeps both child fragments alive.
                it.offscreenPageLimit = 1
                // getItem returns the lazy child for each index: 1 gives the focus page, and any
                // other index gives the videos page.
                it.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                    override fun getItem(p0: Int): Fragment {
                        return if (p0 == 1) videoFocusFragment else videosFragment
                    }

                    override fun getCount(): Int {
                        return 2
                    }
                }
                // Keeps the tab in step when the user swipes; landing on page 1 also clears its
                // dot.
                it.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
                    override fun onPageSelected(p0: Int) {
                        requireView().findViewById<MsgTabView>(R.id.tablayout).changedTab(p0, false)
                        if (p0 == 1)
                            requireView().findViewById<MsgTabView>(R.id.tablayout).hideMsgPonit(p0)
                    }

                })
            }
            // Starts on tab 0 to match the pager's first page.
            requireView().findViewById<MsgTabView>(R.id.tablayout).changedTab(0, false)
        } else {
            // Also reached on a false hint before the adapter exists, which builds both lazy
            // children at that point, with parent visibility false.
            videosFragment.setIsParentVisible(isVisibleToUser)
            videoFocusFragment.setIsParentVisible(isVisibleToUser)
            view?.findViewById<NoScrollViewPager>(R.id.lookviewpager)?.apply {
                // Only the child on the current page gets the user-visible hint; the other keeps
                // its last value.
                if (currentItem == 0) {
                    videosFragment.setUserVisibleHint(isVisibleToUser)
                } else {
                    videoFocusFragment.setUserVisibleHint(isVisibleToUser)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Both children are paused, whichever page is showing.
        videosFragment?.onPause()
        videoFocusFragment?.onPause()
    }

    /**
     * Refreshes only the child on the current page; requireView throws if the view is gone.
     */
    fun refreshData() {
        if (requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).currentItem == 0) {
            videosFragment?.refreshData()
        } else {
            videoFocusFragment?.refreshData()
        }
    }

    /**
     * Passes isOpen to sendInfo of the child on the current page.
     */
    fun reOpen(isOpen: Boolean) {
        requireView()?.findViewById<NoScrollViewPager>(R.id.lookviewpager)?.also {
            if (it.currentItem == 0) {
                videosFragment?.sendInfo(isOpen)
            } else {
                videoFocusFragment?.sendInfo(isOpen)
            }
        }
    }

    override fun onScreenLand(isLand: Boolean) {
        // In landscape, swiping is turned off so the pager can't change pages, and it is turned
        // back on when leaving landscape.
        requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).setScroll(!isLand)
        mLanScreenListener?.onScreenLand(isLand)
    }
}

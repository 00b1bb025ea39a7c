/*
 * Shows a video author's profile page: header details, a follow button, follow and fan counters,
 * and a two-tab pager of the author's product videos and liked videos. onCreate reads the author
 * id, author name and short video id from the intent, asks the presenter for the author's
 * information, builds the tabs and pager, and wires the click handlers. The presenter answers
 * through setUserInformation and changeFocus. focusStatus holds the follow state and is shared by
 * the follow button, those callbacks and broadcast events. ProductVideoFragment reports back
 * through setJustSee, and the app bar offset listener uses those values to decide whether
 * video_just_watch is shown.
 */
package net.dalmefen.activity.videopersoncenter

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.video_center_layout.*

import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.videolike.LikeVideoFragment
import net.dalmefen.fragment.videoproduct.JustSeeListener
import net.dalmefen.fragment.videoproduct.ProductVideoFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.refreshheader.MyCenterRefreshHeader

import org.jetbrains.anko.startActivity

/**
 * Serves as its own view for the presenter and as the JustSeeListener that receives row data from
 * the product tab.
 */
class VedioPersonCenterActivity : BaseActivity<VideoPersonCenterView, VideoPersonCenterPresenter>(), VideoPersonCenterView, JustSeeListener {

    private val TAG = "VedioPersonCenterActivity"

    override var presenter: VideoPersonCenterPresenter = VideoPersonCenterPresenterImpl()

    /**
     * Both fragment fields are assigned only inside the pager adapter's getItem, so they stay null
     * until the pager builds that page.
     */
    private var productVideoFragment: ProductVideoFragment? = null
    private var likeVideoFragment: LikeVideoFragment? = null

    /**
     * Defaults to an empty string and stays that way when the intent has no "authorid" extra;
     * every presenter call passes authorid ?: "".
     */
    private var authorid: String? = ""
    /**
     * The follow button acts only when this is exactly true or false, and setUserInformation,
     * changeFocus and onEvent keep it that way.
     */
    private var focusStatus: Boolean? = false
    private var autherName: String? = ""

    /**
     * Null until initTabLayout runs, so setUserInformation's safe-call writes do nothing before
     * the tabs exist.
     */
    private var tabCount1: TextView? = null
    private var tabCount2: TextView? = null

    /**
     * 当前选中位置
     */
    private var currentSelect = 0
    private var shortVideoId: String? = ""
    override var showTopBar = false

    /**
     * setContentView must run before any synthetic view reference is used. initData must run
     * before initTabLayout because the pager's getItem reads authorid and shortVideoId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_center_layout)
        setStatusBar(false, true)
        initData()
        initTabLayout()
        setappbarlayoutPercent()
        // Only acts when checkToken() passes, and it sends the opposite of the current state: if
        // already following, addFocus(authorid, false); otherwise addFocus(authorid, true).
        vpersoncenter_focusbtn.onClick {
            if (checkToken()) {
                if (focusStatus == true) {
                    presenter.addFocus(authorid, false)
                } else if (focusStatus == false) {
                    presenter.addFocus(authorid, true)
                }
            }
        }
        greatcountlayout.onClick {

        }

        // Moves the product list to the row last reported through setJustSee, using 0 when mRown
        // is null. It then hides the shortcut and sets isJustClick, which stops the offset
        // listener from showing it again while this activity lives.
        video_just_watch.onClick {
            productVideoFragment?.setRecyclerPosition(mRown?.toInt() ?: 0)
            video_just_watch.visibility = View.GONE
            isJustClick = true
        }
        // Both counters open FocusFansActivity with the same author extras and fromtype 2; only
        // "type" differs, 1 here and 2 for the fans counter.
        focuscountlayout.onClick {
            XrEvent.addEvent("video_Avatar_AttentionText")
            startActivity<FocusFansActivity>("autherId" to authorid, "autherName" to autherName, "type" to 1,"fromtype" to 2)
        }
        fanscountlayout.onClick {
            XrEvent.addEvent("video_Avatar_FansText")
            startActivity<FocusFansActivity>("autherId" to authorid, "autherName" to autherName, "type" to 2,"fromtype" to 2)
        }
    }

    /**
     * Each extra is read only if present, so missing extras keep the field defaults.
     */
    private fun initData() {
        if (intent.hasExtra("authorid")) {
            authorid = intent.getStringExtra("authorid")
        }
        if (intent.hasExtra("autherName")) {
            autherName = intent.getStringExtra("autherName")
        }
        if (intent.hasExtra("shortVideoId")) {
            shortVideoId = intent.getStringExtra("shortVideoId")
        }
        presenter?.getUserInformation(authorid ?: "")
    }

    /**
     * Pull-to-refresh is enabled, but its listener finishes the refresh immediately with no delay
     * and loads nothing itself.
     */
    private fun initTabLayout() {
        find_refresh?.setEnableRefresh(true)
        find_refresh?.setRefreshHeader(MyCenterRefreshHeader(find_refresh!!.context).apply {
            setPrimaryColors(this.getResources().getColor(R.color.green_0a))
        })
        find_refresh?.setOnRefreshListener {
            find_refresh?.finishRefresh(0)
        }
        iv_back.onClick {
            onBackPressed()
        }
        // Tab 0 is styled as selected by hand. TabLayout selects the first tab added, but the
        // selection listener is attached only later, so it never runs for that first selection.
        val productionTab = videopersoncenter_tablayout?.newTab()
        val tabview1 = View.inflate(this@VedioPersonCenterActivity, R.layout.tab_text_layout_videopersoncenter, null)
        val productionText = tabview1.findViewById<TextView>(R.id.tabtext)
        productionText.text = productionText.resources.getString(R.string.production)
        productionText.setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutSelectTheme)
        tabCount1 = tabview1.findViewById<TextView>(R.id.tabtextcount)
        tabCount1?.setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutSelectTheme)
        productionTab?.customView = tabview1
        videopersoncenter_tablayout?.addTab(productionTab!!)
        // The like tab keeps the layout's default text appearance until it is selected.
        val likeTab = videopersoncenter_tablayout?.newTab()
        val tabview2 = View.inflate(this@VedioPersonCenterActivity, R.layout.tab_text_layout_videopersoncenter, null)
        val likeText = tabview2.findViewById<TextView>(R.id.tabtext)
        likeText.text = likeText.resources.getString(R.string.like)
        tabCount2 = tabview2.findViewById<TextView>(R.id.tabtextcount)
        likeTab?.customView = tabview2
        videopersoncenter_tablayout?.addTab(likeTab!!)
        videopersoncenter_tablayout?.setSelectedTabIndicatorColor(
                videopersoncenter_tablayout?.resources?.getColor(R.color.comm_bg_green)!!)
        videopersoncenter_tablayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            // Resets the tab's title and count to TabLayoutTheme. A custom view is inflated first
            // if the tab has none, so the findViewById calls always find their targets.
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                when (p0?.position) {
                    0 -> {
                        if (p0.customView == null) {
                            p0.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                        }
                        p0.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutTheme)
                        p0.customView!!.findViewById<TextView>(R.id.tabtextcount).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutTheme)
                    }
                    1 -> {
                        if (p0.customView == null) {
                            p0.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                        }
                        p0.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutTheme)
                        p0.customView!!.findViewById<TextView>(R.id.tabtextcount).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutTheme)
                    }
                }
            }

            // Records currentSelect, switches to the selected style and moves the pager with
            // animation. Choosing tab 1 also hides video_just_watch, because the offset listener
            // shows it only for the product tab.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                when (p0?.position) {
                    0 -> {
                        currentSelect = 0
                        if (p0.customView == null) {
                            p0.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                        }
                        p0.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutSelectTheme)
                        p0.customView!!.findViewById<TextView>(R.id.tabtextcount).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutSelectTheme)
                        vedio_viewpager.setCurrentItem(0, true)
                    }
                    1 -> {
                        currentSelect = 1
                        if (p0.customView == null) {
                            p0.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                        }
                        p0.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutSelectTheme)
                        p0.customView!!.findViewById<TextView>(R.id.tabtextcount).setTextAppearance(this@VedioPersonCenterActivity, R.style.TabLayoutSelectTheme)
                        vedio_viewpager.setCurrentItem(1, true)
                        video_just_watch.visibility = View.GONE
                    }
                }
            }
        })
        // A limit of 2 keeps both pages alive once created. setScrollEnable(false) is set so that
        // page changes come from the tab listener.
        vedio_viewpager?.offscreenPageLimit = 2
        vedio_viewpager?.setScrollEnable(false)
        // getItem builds position 0 as ProductVideoFragment and any other position as
        // LikeVideoFragment, stores each in its field and passes the author id when it is
        // non-null.
        vedio_viewpager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(p0: Int): Fragment {
                return if (p0 == 0) {
                    val fragment = ProductVideoFragment.newInstance()
                    productVideoFragment = fragment
                    authorid?.let { id ->
                        productVideoFragment?.setAuthorid(id)
                    }
                    // Passes "2" together with the short video id from the intent, or an empty
                    // string when that id is null.
                    fragment.setFromType("2", shortVideoId ?: "")
                    fragment
                } else {
                    val fragment = LikeVideoFragment.newInstance()
                    likeVideoFragment = fragment
                    authorid?.let { id ->
                        likeVideoFragment?.setAuthorid(id)
                    }
                    fragment
                }
            }

            override fun getCount(): Int {
                return 2
            }

        }
    }

    /**
     * Fills the header from the presenter's result. isattention "0" means not following and shows
     * the follow image; any other value means following. gender "0" selects one drawable and any
     * other value the other.
     */
    override fun setUserInformation(userInformationEntity: UserInformationEntity) {
        tabCount1?.text = userInformationEntity.authorproduction
        tabCount2?.text = userInformationEntity.authorpraise
        tv_top_bar_name.text = userInformationEntity.authorname
        vpersoncenter_headpic.showImageCircle(this@VedioPersonCenterActivity, userInformationEntity.authorportrait
                ?: "")
        if (userInformationEntity.isattention == "0") {
            focusStatus = false
            vpersoncenter_focusbtn.background = getDrawable(R.mipmap.focus_video)
        } else {
            focusStatus = true
            vpersoncenter_focusbtn.background = getDrawable(R.mipmap.cancle_focus)
        }
        vpersoncenter_name.text = userInformationEntity.authorname
        if (userInformationEntity.gender == "0") {
            vpersoncenter_gender.background = getDrawable(R.mipmap.vpersoncenter_nv)
        } else {
            vpersoncenter_gender.background = getDrawable(R.mipmap.vpersoncenter_boy)
        }
        // The year, area and work rows are each hidden only when their value equals the empty
        // string.
        if (userInformationEntity.year != "") {
            vpersoncenter_gender_ll.visibility = View.VISIBLE
            vpersoncenter_age.text = String.format(getString(R.string.focus_year), userInformationEntity.year)
        } else {
            vpersoncenter_gender_ll.visibility = View.GONE
        }

        if (userInformationEntity.area != "") {
            vpersoncenter_address_ll.visibility = View.VISIBLE
            vpersoncenter_address.text = userInformationEntity.area
        } else {
            vpersoncenter_address_ll.visibility = View.GONE
        }

        if (userInformationEntity.work != "") {
            vpersoncenter_education_ll.visibility = View.VISIBLE
            vpersoncenter_education.text = userInformationEntity.work
        } else {
            vpersoncenter_education_ll.visibility = View.GONE
        }

        // The placeholder row is shown only when year, area and work are all null or blank. If any
        // one of them has text, it is hidden.
        if (!userInformationEntity.year.isNullOrBlank()) {
            vpersoncenter_nothing_ll.visibility = View.GONE
        } else if (!userInformationEntity.area.isNullOrBlank()) {
            vpersoncenter_nothing_ll.visibility = View.GONE
        } else if (!userInformationEntity.work.isNullOrBlank()) {
            vpersoncenter_nothing_ll.visibility = View.GONE
        } else {
            vpersoncenter_nothing_ll.visibility = View.VISIBLE
        }
        vpersoncenter_greatcount.text = userInformationEntity.praise
        vpersoncenter_focuscount.text = userInformationEntity.attention
        vpersoncenter_fanscount.text = userInformationEntity.fans
        // Each information update ends by pushing the app bar back to fully expanded.
        coordinatorLayoutBackTop()
    }

    /**
     * Requests the author information again, then sets focusStatus, the text and the background
     * for the new state. It broadcasts EVENT_FOCUSSTATUS with this author id so other screens, and
     * this one through onEvent, can update. The background images set by the refreshed information
     * replace these drawables when the response arrives.
     */
    override fun changeFocus(focusChange: Boolean) {
        presenter?.getUserInformation(authorid ?: "")
        if (focusChange) {
            focusStatus = true
            vpersoncenter_focusbtn.text = "取消关注"
            vpersoncenter_focusbtn.setBackgroundResource(R.drawable.bg_cor5_7a4190)
        } else {
            focusStatus = false
            vpersoncenter_focusbtn.text = "+关注"
            vpersoncenter_focusbtn.setBackgroundResource(R.drawable.bg_cor5_41d058)
        }
        // 69: focus state changed
        EventManager.sendEvent(Event(EventType.EVENT_FOCUSSTATUS, UserFocusEntity(authorid ?: "", focusChange)))
    }

    /**
     * A login re-requests the author information. A focus-status event always re-requests it, but
     * changes focusStatus and the button image only when the event's author id matches this page's
     * authorid.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGINED -> {
                presenter?.getUserInformation(authorid ?: "")
            }

            EventType.EVENT_FOCUSSTATUS -> {
                presenter?.getUserInformation(authorid ?: "")
                val data = event.data as UserFocusEntity?
                val changeFocus = data?.focusStatus
                if (data?.authorid == authorid) {
                    if (changeFocus == true) {
                        focusStatus = true
                        vpersoncenter_focusbtn.background = getDrawable(R.mipmap.cancle_focus)
                    } else {
                        focusStatus = false
                        vpersoncenter_focusbtn.background = getDrawable(R.mipmap.focus_video)
                    }
                }
            }
        }
    }

    /**
     * Setting topAndBottomOffset to 0 on the AppBarLayout.Behavior fully expands the app bar.
     * Layouts with any other behavior are left alone.
     */
    private fun coordinatorLayoutBackTop() {
        val params = appbarlayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior is AppBarLayout.Behavior) {
            if(behavior?.topAndBottomOffset != 0){
                behavior?.topAndBottomOffset = 0
            }
        }
    }


    /**
     * mRown and mIsNow hold the last values from setJustSee; their defaults "0" and "2" keep the
     * shortcut hidden until the product fragment reports. isJustClick is set once by the shortcut
     * click and is never reset here.
     */
    private var mRown: String? = "0"
    private var mIsNow: String? = "2"
    private var isJustClick: Boolean = false
    /**
     * percent runs from 0 when the bar is expanded to 1 when it is collapsed. Above 0.8 the title
     * fades in with alpha 1 - (1 - percent) * 5. For example, 0.9 gives 0.5 and 1.0 gives 1.
     */
    private fun setappbarlayoutPercent() {
        appbarlayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange
            var percent = Math.abs(verticalOffset * 1.0f) / totalScrollRange
            if (percent > 0.8) {
                tv_top_bar_name!!.visibility = View.VISIBLE
                val alpha = 1.0f
                tv_top_bar_name!!.alpha = alpha - (alpha - percent) * 5
            } else {
                tv_top_bar_name!!.visibility = View.GONE
            }
            // The shortcut is evaluated only when the product tab is visible and the bar is fully
            // collapsed. With mIsNow "1", mRown "12" shows it and "11" hides it. mIsNow "2" hides
            // it, and any other value leaves it unchanged.
            if (!isJustClick) {
                if (productVideoFragment?.userVisibleHint == true && percent >= 1.0f) {
                    if (mIsNow == "1") {
                        val rown = Integer.parseInt(mRown!!)
                        if (rown > 11) {
                            video_just_watch.visibility = View.VISIBLE
                        } else {
                            video_just_watch.visibility = View.GONE
                        }
                    } else if (mIsNow == "2") {
                        video_just_watch.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Refreshes the author information on every resume. On first launch this adds a second request
     * after the one from initData.
     */
    override fun onResume() {
        super.onResume()
        presenter?.getUserInformation(authorid ?: "")
    }

    /**
     * Only stores the strings; the shortcut's visibility is recomputed on the next app bar offset
     * change.
     */
    override fun setJustSee(isNow: String, rown: String) {
        mRown = rown
        mIsNow = isNow
    }

}

/*
 * Shows a user's followed accounts and fans as two tabs over a pager whose swiping is turned off,
 * so selecting a tab is the only way to change page. onCreate reads the intent extras first,
 * because the tab styling, the starting tab, the fragments' arguments and the count request all
 * use the values handlerIntent stores. The presenter fetches both totals and calls
 * setUserAttentionCount back, which fills the count labels inside the tab views; until then they
 * show placeholder dashes. onFragmentInteraction turns a URI signal into the login dialog.
 */
package net.dalmefen.activity.focusfans

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.focusfansfans.FansffFragment
import net.dalmefen.fragment.focusfansfocus.FocusffFragment
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.view.NoScrollViewPager

class FocusFansActivity : BaseActivity<FocusFansView, FocusFansPresenter>(), FocusFansView,
        OnFragmentInteractionListener {
    private var tabCount1: TextView? = null
    private var tabCount2: TextView? = null
    /**
     * Aliases set to tabCount1 (focus) and tabCount2 (fans) in initTabLayout;
     * setUserAttentionCount writes through these, so if the tab layout is not found they stay null
     * and the counts are dropped.
     */
    var tabfanstextcount: TextView? = null
    var tabfocustextcount: TextView? = null//粉丝关注数

    override var presenter: FocusFansPresenter = FocusFansPresenterImpl()
    private var isGoodLookCenter = true
    /**
     * Stays empty unless the intent carries autherId; getStringExtra can yield null, which the
     * callers below turn back into an empty string with ?: "".
     */
    private var autherId: String? = ""
    /**
     * Chooses the starting tab through index showType - 1: 1 opens the focus tab, 2 the fans tab.
     */
    private var showType = 1
    /**
     * Sent as a string both in the count request and to each fragment.
     */
    private var formtype = 1/*来源0：个人中心 1：好看中心*/
    /**
     * Set only when the pager adapter's getItem creates the fragment; fragments that the
     * FragmentManager restores do not pass through getItem.
     */
    private var mFocusffFragment: FocusffFragment? = null
    private var mFansffFragment: FansffFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus_fans)
        // Must run before the init calls below, which read autherId, showType and formtype.
        handlerIntent()

        initTabLayout()
        initRecyclerview()
        initData()
    }

    /**
     * With an autherId extra the title is autherName, or an empty string when that extra is
     * missing; without autherId, or with no intent, it is the logged-in user's nickname.
     */
    override fun getTopTitle(): String {
        return this.intent?.let {
            if (it.hasExtra("autherId")) {/*视频播放界面的用户*/
                if (it.hasExtra("autherName")) it.getStringExtra("autherName") else ""
            } else {/*个人中心的用户*/
                LoginManager.getNickname()
            }
        } ?: LoginManager.getNickname()
    }


    /**
     * get data.
     */
    fun initData() {
        // A null author id is sent as an empty string, for example when the screen is opened
        // without autherId.
        presenter?.getUserAttentionCount(formtype.toString(), LoginManager.getToken(), autherId ?: "")
    }

    private fun handlerIntent() {
        // Only the autherId extra switches the screen to another user's data; type and fromtype
        // fall back to 1 when absent.
        this.intent?.let {
            if (it.hasExtra("autherId")) {/*视频播放界面*/
                autherId = it.getStringExtra("autherId")
                isGoodLookCenter = false
            }
            showType = it.getIntExtra("type", 1)
            formtype = it.getIntExtra("fromtype", 1)
        }

    }

    /**
     * 关注、粉丝列表
     */
    private val focusLists: MutableList<FocusFansEntity> = mutableListOf()
    private val fansLists: MutableList<FocusFansEntity> = mutableListOf()
    private val focusAdapter: FocusFansAdapter = FocusFansAdapter(focusLists)
    private val fansAdapter: FocusFansAdapter = FocusFansAdapter(fansLists)
    private val searchAdapter: FocusFansAdapter = FocusFansAdapter(mutableListOf())
    private fun initRecyclerview() {
        searchAdapter.let {
            // BaseQuickAdapter shows this view in place of rows while the adapter's list is empty.
            it.setEmptyView(View.inflate(this@FocusFansActivity, R.layout.view_empty_focus_search, null))
            // Taps reach this listener only for views the adapter registered with
            // addOnClickListener, here the status view of each row.
            it.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.item_focusfans_status -> {//取消关注弹出
                        val dialog = FocusChangeDialogFragment({
                            /*sure*/
                            showToast("sure")

                        }, {
                            /*cancel*/
                            showToast("cancel")
                        })
                        dialog.show(supportFragmentManager, "")
                    }
                }
            }
        }


        focusAdapter.let {
            it.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.item_focusfans_status -> {//取消关注弹出
                        val dialog = FocusChangeDialogFragment({
                            /*sure*/
                            showToast("sure")

                        }, {
                            /*cancel*/
                            showToast("cancel")
                        })
                        dialog.show(supportFragmentManager, "")
                    }
                }
            }
        }
    }

    private fun initTabLayout() {
        findViewById<TabLayout>(R.id.focusfans_tablayout)?.let {
            val tab1 = it.newTab()
            val tabView1 = View.inflate(this@FocusFansActivity, R.layout.tab_text_layout_videopersoncenter, null)
            tabCount1 = tabView1.findViewById<TextView>(R.id.tabtextcount)
            tabView1.findViewById<TextView>(R.id.tabtext).apply {
                text = this.resources.getString(R.string.focus)
            }
            // TabLayout selects the first tab it is given before the listener below is attached,
            // so onTabSelected never styles it; its style is set here from showType instead.
            if (showType == 1) {
                tabCount1?.setTextAppearance(this@FocusFansActivity, R.style.TabLayoutSelectTheme)
                tabView1.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@FocusFansActivity, R.style.TabLayoutSelectTheme)
            } else {
                tabCount1?.setTextAppearance(this@FocusFansActivity, R.style.TabLayoutTheme)
                tabView1.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@FocusFansActivity, R.style.TabLayoutTheme)

            }
            // Placeholder until setUserAttentionCount fills in the totals.
            tabCount1?.text = "--"
            tabfocustextcount = tabCount1
            it.addTab(tab1.setCustomView(tabView1))

            val tab2 = it.newTab()
            val tabView2 = View.inflate(this@FocusFansActivity, R.layout.tab_text_layout_videopersoncenter, null)
            tabCount2 = tabView2.findViewById<TextView>(R.id.tabtextcount)
            tabView2.findViewById<TextView>(R.id.tabtext).apply {
                text = this.resources.getString(R.string.fans)
            }
            // This tab keeps its layout's default style until a selection event restyles it.
            tabCount2?.text = "--"
            tabfanstextcount = tabCount2

            it.addTab(tab2.setCustomView(tabView2))

            it.setSelectedTabIndicatorColor(it.resources.getColor(R.color.comm_bg_green))
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Tapping the current tab again leaves its style and the page as they are.
                override fun onTabReselected(p0: TabLayout.Tab?) {

                }

                // Both positions get the unselected style; the null check inflates a custom view
                // when none is set, so the !! lookups below have a view to search.
                override fun onTabUnselected(p0: TabLayout.Tab?) {
                    p0?.let { tab ->
                        when (tab.position) {
                            0 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutTheme)
                                tab.customView!!.findViewById<TextView>(R.id.tabtextcount)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutTheme)
                            }
                            1 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutTheme)
                                tab.customView!!.findViewById<TextView>(R.id.tabtextcount)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutTheme)
                            }
                        }
                    }


                }

                // Restyles the chosen tab and smooth-scrolls the pager to the matching page;
                // positions other than 0 and 1 do nothing.
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    p0?.let { tab ->
                        when (tab.position) {
                            0 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutSelectTheme)
                                tab.customView!!.findViewById<TextView>(R.id.tabtextcount)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutSelectTheme)

                                this@FocusFansActivity.findViewById<NoScrollViewPager>(R.id.focusfans_viewpager)?.setCurrentItem(0, true)
                            }
                            1 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout_videopersoncenter)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutSelectTheme)
                                tab.customView!!.findViewById<TextView>(R.id.tabtextcount)
                                        .setTextAppearance(this@FocusFansActivity, R.style.TabLayoutSelectTheme)
                                this@FocusFansActivity.findViewById<NoScrollViewPager>(R.id.focusfans_viewpager)?.setCurrentItem(1, true)
                            }
                            else -> {}
                        }
                    }

                }
            })

        }

        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        findViewById<NoScrollViewPager>(R.id.focusfans_viewpager)?.offscreenPageLimit = 2
        findViewById<NoScrollViewPager>(R.id.focusfans_viewpager)?.setScrollEnable(false)//禁止掉滑动
        // FragmentPagerAdapter calls getItem only for a page it has not already attached; each new
        // fragment gets formtype and the author id before it is returned.
        findViewById<NoScrollViewPager>(R.id.focusfans_viewpager)?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        mFocusffFragment = FocusffFragment.newInstance()
                        mFocusffFragment!!.let {
                            it.setFocusData(formtype.toString(), autherId ?: "")
                            it
                        }

                    }
                    else -> {
                        mFansffFragment = FansffFragment.newInstance()
                        mFansffFragment!!.let {
                            it.setFocusData(formtype.toString(), autherId ?: "")
                            it
                        }
                    }
                }
            }

            override fun getCount(): Int = 2
        }


        // showType 2 selects index 1, which fires onTabUnselected for tab 0 and onTabSelected for
        // tab 1, switching the pager; showType 1 reselects the already selected first tab, so only
        // onTabReselected runs and the pager stays on page 0. Values outside 1 to 2 make getTabAt
        // return null and nothing changes.
        findViewById<TabLayout>(R.id.focusfans_tablayout)?.getTabAt(showType - 1)?.select()
    }

    /**
     * Called by the presenter after a successful count request; the bean's strings replace the
     * dashes as given.
     */
    override fun setUserAttentionCount(userAttentionCountBean: UserAttentionCountBean) {
        tabfocustextcount?.text = userAttentionCountBean.userAttentionsCount
        tabfanstextcount?.text = userAttentionCountBean.userFansCount
    }

    /**
     * 显示登录dialog
     */
    override fun onFragmentInteraction(uri: Uri?) {
        // A null uri becomes the string "null" here, so it never matches.
        if (uri.toString() == "fragment.showlogin") {
            filterShowLoginDialog()
        }
    }
}

/*
 * Builds a video center screen: counters for praise, attention and fans above a two-tab pager
 * holding LikeVideoFragment and ProductVideoFragment. The presenter is asked for user information
 * in onCreate and again in every onResume, and replies through setUserInformation, which writes
 * the counters. Tab selection moves the pager, and an app bar listener shows the view-count view
 * when expanded and hides it when collapsed. Tapping the attention or fans area opens
 * FocusFansActivity.
 */
package net.dalmefen.activity.goodlook

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_good_look_center.*
import kotlinx.android.synthetic.main.tab_text_layout.view.*
import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.videopersoncenter.AppBarStateChangeListener
import net.dalmefen.activity.videopersoncenter.UserInformationEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.videolike.LikeVideoFragment
import net.dalmefen.fragment.videoproduct.ProductVideoFragment
import net.dalmefen.fragment.videos.TiktokBean
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements GoodLookCenterView itself, so the presenter can hand results back to this activity
 * through setUserInformation.
 */
class GoodLookCenterActivity : BaseActivity<GoodLookCenterView, GoodLookCenterPersenter>(), GoodLookCenterView {
    private val TAG = "GoodLookCenterActivity"

    //视频好看中央控制中心
    override var showTopBar: Boolean = false

    override var presenter: GoodLookCenterPersenter = GoodLookCenterPersenterImpl()

    /**
     * These fields hold the fragments most recently created by the pager adapter and stay null
     * until getItem runs for that page.
     */
    private var productVideoFragment: ProductVideoFragment? = null
    private var likeVideoFragment: LikeVideoFragment? = null
    private val productsList: List<TiktokBean> = ArrayList()
    private val likesList: List<TiktokBean> = ArrayList()
    private lateinit var empty: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_look_center)
        initTabLayout()
        initRecyclerView()

        // Both areas open FocusFansActivity with fromtype 1; type is 1 here for attention and 2
        // below for fans.
        goodlook_focuslayout.onClick {
            XrEvent.addEvent("mine_VideoCenter_AttentionText")
            startActivity<FocusFansActivity>("type" to 1, "fromtype" to 1)
        }

        goodlook_fanslayout.onClick {
            XrEvent.addEvent("mine_VideoCenter_FansText")
            startActivity<FocusFansActivity>("type" to 2, "fromtype" to 1)
        }
    }

    @SuppressLint("WrongViewCast")
    private fun initRecyclerView() {
        // Sends the current LoginManager.token; the counters change only when the presenter calls
        // setUserInformation back.
        presenter.getUserInformation(LoginManager.token)
        empty = View.inflate(this, R.layout.view_empty_allcourse, null)
    }

    /**
     * Copies the three values onto the header as given, so whatever strings the entity holds,
     * empty ones included, are shown unchanged.
     */
    override fun setUserInformation(userInformationEntity: UserInformationEntity) {
        goodlook_great_count.text = userInformationEntity.praise
        goodlook_focus_count.text = userInformationEntity.attention
        goodlook_fans_count.text = userInformationEntity.fans
    }

    /**
     * Re-requests the counters every time the screen comes to the foreground, including after
     * returning from FocusFansActivity; since onResume also follows onCreate, a fresh start sends
     * this request twice.
     */
    override fun onResume() {
        super.onResume()
        presenter.getUserInformation(LoginManager.token)
    }

    @SuppressLint("ResourceType")
    private fun initTabLayout() {
        videogood_back.onClick {
            onBackPressed()
        }
        // Only the two extreme app bar states change vedio_look_num; in any intermediate state its
        // visibility stays as the last extreme state left it.
        goodlook_appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    vedio_look_num.visibility = View.VISIBLE

                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    vedio_look_num.visibility = View.GONE

                } else {
                    //中间状态

                }
            }
        })
        goodlookcenter_tablayout?.run {
            addTab(this.newTab().setCustomView(View.inflate(this@GoodLookCenterActivity, R.layout.tab_text_layout, null).apply {
                tabtext.text = resources.getString(R.string.like)
                // TabLayout selects the first tab added to an empty layout, before the selection
                // listener below exists, so this tab's selected style is applied by hand.
                tabtext.setTextAppearance(this@GoodLookCenterActivity, R.style.TabLayoutSelectTheme)
            }))
            addTab(this.newTab().setCustomView(View.inflate(this@GoodLookCenterActivity, R.layout.tab_text_layout, null).apply {
                tabtext.text = resources.getString(R.string.production)
            }))
            setSelectedTabIndicatorColor(this.resources.getColor(R.color.comm_bg_green))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {

                }

                // Resets the text to the unselected style; a tab with no custom view first gets
                // one, tab_text_layout_private for position 1 and tab_text_layout otherwise.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        when (tab.position) {
                            0 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@GoodLookCenterActivity, R.style.TabLayoutTheme)
                            }
                            1 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout_private)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@GoodLookCenterActivity, R.style.TabLayoutTheme)
                            }
                            2 -> {
                                if (tab.customView == null) {
                                    tab.setCustomView(R.layout.tab_text_layout)
                                }
                                tab.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@GoodLookCenterActivity, R.style.TabLayoutTheme)
                            }
                        }
                    }

                }

                // Each selection passes its event name to XrEvent.addEvent, restyles the text as
                // selected and smooth-scrolls the pager to the same index, so tab order must match
                // the page order in getItem.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        when (it.position) {
                            0 -> {
                                XrEvent.addEvent("mine_VideoCenter_like")
                                if (it.customView == null) {
                                    it.setCustomView(R.layout.tab_text_layout)
                                }
                                it.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@GoodLookCenterActivity, R.style.TabLayoutSelectTheme)
                                goodlook_viewpager.setCurrentItem(0, true)
                            }
                            1 -> {
                                XrEvent.addEvent("mine_VideoCenter_works")
                                if (it.customView == null) {
                                    it.setCustomView(R.layout.tab_text_layout_private)
                                }
                                it.customView!!.findViewById<TextView>(R.id.tabtext).setTextAppearance(this@GoodLookCenterActivity, R.style.TabLayoutSelectTheme)
                                goodlook_viewpager.setCurrentItem(1, true)
                            }

                        }
                    }

                }

            })
        }



        // With just two pages, an offscreen limit of 2 keeps the page not shown alive as well, so
        // switching tabs does not rebuild its fragment.
        goodlook_viewpager?.let {
            it.setOffscreenPageLimit(2)
        }
        goodlook_viewpager?.let {
            it.setScrollEnable(false)
        }
        goodlook_viewpager?.let {
            it.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {

                // FragmentPagerAdapter calls getItem only when no fragment for that position
                // already exists in the fragment manager, so the fields are reassigned only then;
                // position 0 yields LikeVideoFragment and any other position ProductVideoFragment.
                override fun getItem(p0: Int): Fragment {
                    return if (p0 == 0) {
                        likeVideoFragment = LikeVideoFragment.newInstance()
                        likeVideoFragment!!
                    } else {
                        productVideoFragment = ProductVideoFragment.newInstance()
                        productVideoFragment!!.setFromType("1", "");
                        productVideoFragment!!
                    }
                }

                // Must match the two tabs added above, since onTabSelected moves to pages 0 and 1.
                override fun getCount() = 2

            })
        }


    }
}

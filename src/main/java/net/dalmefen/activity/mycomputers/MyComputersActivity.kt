/*
 * Hosts a two-page ViewPager with a tab strip: page 0 is a UsingFragment and page 1 a
 * MySourcesFragment. The pager and tabs are built on the first global layout pass, because the tab
 * width needs the measured width of mycomputer_rl. The starting tab comes from the "currentItem"
 * string extra, read in onCreate before any layout. Each page change logs an event and shows the
 * title bar text menu only on page 1. A companion flag lets onResume post a delayed message that
 * asks the UsingFragment to show its floating-window permission dialog.
 */
package net.dalmefen.activity.mycomputers

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_my_computers.*
import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.mysources.MySourcesFragment
import net.dalmefen.fragment.using.UsingFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.DisplayUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.dip

class MyComputersActivity : BaseActivity<MyComputersView, MyComputersPresenter>(), MyComputersView {


    private val TAG: String = "MyComputersActivity"
    /**
     * Set to the position reported by onPageSelected.
     */
    private var selectPage: Int = 0
    /**
     * Starting tab index taken from the intent; 0 when the extra is absent or null.
     */
    private var currentItem: Int = 0
    private var pageMargin: Int = 0
    private var usingCount: Int = 0
    /**
     * Guard for the global layout listener, which stays registered and fires on every layout pass;
     * only the first pass builds the pager.
     */
    private var isRunning: Boolean = false
    /**
     * Assigned inside the adapter's getItem, so it stays null until the pager creates that page.
     */
    var usingFragment: UsingFragment? = null
    var mySourcesFragment: MySourcesFragment? = null
    override var presenter: MyComputersPresenter = MyComputerPresenterImpl()
    /**
     * Message 1 is sent from onResume; if the UsingFragment has not been created yet, the safe
     * call makes it a no-op.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                1 -> usingFragment?.showFloatPermissionDialog()
            }
        }
    }



    /**
     * 标题
     */
    override fun getTopTitle(): String {
        return getString(R.string.computer)
    }

    /**
     * 标题栏右侧文本内容
     */
    override fun getTopMenuText(): String {
        return getString(R.string.userComputer_buy)
    }

    /**
     * 标题栏右侧文本点击事件
     */
    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_Cloudcomputer_VIP_buy")
        startWebActivity(Apis.getHwUrlNew("payareaTabindex3"), this@MyComputersActivity)
    }

    override fun gotoUsingPage() {
    }

    /**
     * The flag is static, so any code can set it before this activity resumes; onResume clears it
     * when it is consumed.
     */
    companion object {
        // 为 true 时在 onResume 中延迟弹出悬浮窗权限弹窗
        var needShowFloatPermissionDialog = false
    }
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this@MyComputersActivity.setContentView(R.layout.activity_my_computers)

        // currentItem must be set here, because the layout listener reads it later as the starting
        // tab.
        getIntentData()

        // Setup waits for layout so that mycomputer_rl.width is measured rather than 0.
        mycomputer_root.viewTreeObserver.addOnGlobalLayoutListener {
            if (!isRunning) {
                isRunning = true
                pageMargin = dip(10)
                mycomputer_viewpager.pageMargin = pageMargin
                // With only two pages, a limit of 3 keeps both fragments alive once they are
                // created.
                mycomputer_viewpager.offscreenPageLimit = 3
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that position, and that call is where the two fields get set.
                mycomputer_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getCount(): Int {
                        return 2
                    }

                    override fun getItem(position: Int): Fragment {
                        return if (position == 1) {
                            mySourcesFragment = MySourcesFragment.newInstance()
                            mySourcesFragment!!
                        } else {
                            usingFragment = UsingFragment.newInstance()
                            usingFragment!!
                        }
                    }

                }

                // Each tab takes half of the container width. For example, 1080 px gives 540 px,
                // which is passed through DisplayUtils.px2dip.
                mycomputer_tabview.tabWidth = DisplayUtils.px2dip(this, mycomputer_rl.width / 2)
                mycomputer_tabview.setViewPager(mycomputer_viewpager, arrayOf(getString(R.string.home_using), getString(R.string.my_reources_mouth)))

                // Tab 1 is selected before currentItem, so starting from page 0 there is a page
                // change for either value. A currentItem of 1 changes the page on this line, and a
                // currentItem of 0 changes it on the next. The page listener added below in
                // onCreate is already registered by then, so it sets the menu visibility.
                mycomputer_tabview.currentTab = 1
                mycomputer_tabview.currentTab = currentItem
            }
        }

        // Registered in onCreate, so it is in place before the layout callback selects the
        // starting tab.
        mycomputer_viewpager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.i(TAG, "onPageSelected" + position)
                selectPage = position
                when (position) {
                    0 -> {
                        XrEvent.addEvent("mine_Cloudcomputer_Using")
                        topMenuTv?.visibility = View.GONE
                    }
                    1 -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP")
                        topMenuTv?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun getIntentData() {
        if (intent.hasExtra("currentItem")) {
            // toInt throws on a non-numeric string. A value of "1" gives 1, and a null extra falls
            // back to 0.
            currentItem = intent.getStringExtra("currentItem")?.toInt() ?: 0
        } else {
            currentItem = 0
        }
    }

    override fun onResume() {
        super.onResume()
        // post defers the check until the pager's message queue runs; the dialog request then
        // follows 500 ms later.
        mycomputer_viewpager?.post {
            if (needShowFloatPermissionDialog) {
                // The flag is cleared before sending, so later resumes do not request the dialog
                // again.
                needShowFloatPermissionDialog = false
                handler.sendEmptyMessageDelayed(1, 500)
            }
        }
    }

}

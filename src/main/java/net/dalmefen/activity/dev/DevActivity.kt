/*
 * Shows a developer company's profile and two content tabs for one game. The game id, game name
 * and company id come from the launch intent. The company id goes to the presenter, whose reply
 * arrives in showCompany and fills the avatar, the names and the follow button. The follow
 * button's label holds the follow state: a click sends that state to the presenter, which on
 * success calls focusChange with the new state, and showFocus repaints the label. The tab pager is
 * built once, on the first global layout pass after onCreate.
 */
package net.dalmefen.activity.dev

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_dev.*
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.gamedetail.gamedev.CompanyUserInfo
import net.dalmefen.fragment.gamedetail.gamedev.DevContract
import net.dalmefen.fragment.gamedetail.gamedev.DevPresenterImpl
import net.dalmefen.fragment.story.DLCMessageStoryFragment
import net.dalmefen.fragment.story.DLCStoryFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.dip

class DevActivity : BaseActivity<DevContract.DevView, DevContract.DevPresenter>(), DevContract.DevView {
    override fun getTopTitle(): String {
        return getString(R.string.dev)
    }

    /**
     * Presenter that issues the profile and follow requests and calls back into this view.
     */
    override var presenter: DevContract.DevPresenter = DevPresenterImpl()

    /**
     * Filled from intent extras when present; getStringExtra may make these null, so every use
     * falls back to an empty string.
     */
    var mGameId: String? = ""
    var mGameName: String? = ""
    var mCompanyId: String? = ""
    var mDLCStoryFragment: DLCStoryFragment? = null
    var mDLCMessageStoryFragment: DLCMessageStoryFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dev)
        getIntentData()
        initView()
        setDevCompany(mCompanyId ?: "")
        // The group and follow buttons are hidden when the company id from the intent is empty or
        // matches the logged-in user's company, so no one can follow their own company.
        if (mCompanyId == LoginManager.companyid || mCompanyId == "") {
            dev_focus.visibility = View.GONE
            dev_group.visibility = View.GONE
        } else {
            dev_focus.visibility = View.VISIBLE
            dev_group.visibility = View.VISIBLE
        }
        // Opens a web page whose address is the crowdpage URL with the game id appended.
        dev_group.onClick {
            XrEvent.addEvent("Game_details_page_group")
            (Apis.getHwUrlNew("crowdpage") + mGameId).startWebActivity(this@DevActivity)
        }
        dev_focus.onClick {
            if (checkToken()) {
                // The second argument is true when the button shows the cancel label, meaning the
                // company is already followed; the presenter then sends type 0 and on success
                // reports false, so the button flips to the follow label.
                presenter.addFocus(mCompanyId, dev_focus.text == getString(R.string.canclefocus))
            }
        }
    }

    private fun getIntentData() {
        if (intent.hasExtra("mGameId")) {
            mGameId = intent.getStringExtra("mGameId")
        }
        if (intent.hasExtra("mGameName")) {
            mGameName = intent.getStringExtra("mGameName")
        }
        if (intent.hasExtra("mCompanyId")) {
            mCompanyId = intent.getStringExtra("mCompanyId")
        }
    }

    /**
     * Called by the presenter after a follow request succeeds, with the state that now holds.
     */
    override fun focusChange(addFocus: Boolean) {
        super.focusChange(addFocus)
        showFocus(addFocus)
    }

    /**
     * Set on the first layout pass so the pager is built only once; the global layout listener is
     * never removed and fires on every later layout too.
     */
    private var isRunning = false
    private fun initView() {
        var fragmentManager = supportFragmentManager
        if (fragmentManager != null) {
            // 初始化视图
            dlc_tabview.viewTreeObserver.addOnGlobalLayoutListener {
                // 当layout大小改变后，就会进入该方法

                // 设置第一个显示的页卡
                if (isRunning == false) {
                    isRunning = true
                    dlc_viewpager.pageMargin = dip(10)
                    // A limit of 2 keeps both pages in memory, since the pager has only two.
                    dlc_viewpager.offscreenPageLimit = 2
                    dlc_viewpager.adapter = object : FragmentPagerAdapter(fragmentManager) {
                        override fun getCount(): Int {
                            return 2
                        }

                        // The adapter asks for a position only when it has no fragment for it yet,
                        // and each created fragment is kept in the matching field.
                        override fun getItem(position: Int): Fragment {
                            return when (position) {
                                0 -> {
                                    mDLCStoryFragment = DLCStoryFragment.newInstance(mGameName
                                            ?: "", mGameId
                                            ?: "", "1")
                                    mDLCStoryFragment!!
                                }

                                1 -> {
                                    mDLCMessageStoryFragment = DLCMessageStoryFragment.newInstance(mGameName
                                            ?: "", mGameId
                                            ?: "", "2")
                                    mDLCMessageStoryFragment!!
                                }

                                else -> {
                                    mDLCMessageStoryFragment = DLCMessageStoryFragment.newInstance(mGameName
                                            ?: "", mGameId ?: "", "2", mCompanyId ?: "")
                                    mDLCMessageStoryFragment!!
                                }
                            }
                        }

                    }
                    //让tab和viewpager关联起来
                    dlc_tabview.setViewPager(dlc_viewpager, arrayOf(getString(R.string.activity_noice), getString(R.string.message)))
                    //让第二页显示出来，这步必须得放在后面，必须保证上面dlc_tabview.setViewPager(dlc_viewpager,mTitles);执行之后
                    dlc_tabview.currentTab = 1
                    // Ends with the first tab selected, after the second has been selected once.
                    dlc_tabview.currentTab = 0
                }
            }

        }
    }

    /**
     * Starts the profile request; the result comes back through showCompany.
     */
    fun setDevCompany(devCompanyId: String) {
        presenter.SQGetUserInfo(devCompanyId)
    }

    override fun showCompany(companyUserInfo: CompanyUserInfo?) {
        // Replaces the id taken from the intent with the one in the reply, which later follow
        // clicks send; a null reply leaves it null.
        mCompanyId = companyUserInfo?.companyId
        Glide.with(this)
                .load(companyUserInfo?.headPoart)
                .apply(RequestOptions.circleCropTransform())
                .into(dev_header)
        dev_name.setText(companyUserInfo?.nickname)
        dev_usename.setText(companyUserInfo?.username)
        // Only a status of "1" counts as followed; any other value, including null, shows the
        // follow label.
        showFocus(companyUserInfo?.attentionStatus == "1")
    }

    /**
     * The label set here is what the click handler compares against, so it decides whether the
     * next click follows or unfollows.
     */
    private fun showFocus(isFocus: Boolean) {
        if (isFocus) {
            dev_focus.setBackground(getDrawable(R.drawable.shape_d8d8d8_rectangle))
            dev_focus.setText(getString(R.string.canclefocus))
            dev_focus.setTextColor(resources?.getColor(R.color.black_9999)!!)
        } else {
            dev_focus.setBackground(getDrawable(R.drawable.shape_rectangle_41d058_4))
            dev_focus.setText(getString(R.string.focus))
            dev_focus.setTextColor(resources?.getColor(R.color.white)!!)
        }

    }

}

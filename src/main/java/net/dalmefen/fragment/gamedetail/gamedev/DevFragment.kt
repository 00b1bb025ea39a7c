/*
 * Shows a developer card for a game, with avatar, names, a follow button and a group link, above a
 * two-tab pager of story lists. The host passes game data through setGame and a company through
 * setDevCompany, which asks DevPresenterImpl for the profile; showCompany then renders it and
 * stores the company id. The follow button sends the current follow state to the presenter, whose
 * success callback flips the button through focusChange and showFocus. setCompanyId touches views
 * directly, so the view must already exist, and setGame should run before the pager creates its
 * pages, since each page captures the game id and name when it is built.
 */
package net.dalmefen.fragment.gamedetail.gamedev

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.fragment_dev.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.story.DLCMessageStoryFragment
import net.dalmefen.fragment.story.DLCStoryFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class DevFragment : BaseFragment<DevContract.DevView, DevContract.DevPresenter>(),
        DevContract.DevView {
    /**
     * Created with the fragment, so each instance has its own presenter.
     */
    override var presenter: DevContract.DevPresenter = DevPresenterImpl()

    companion object {

        @JvmStatic
        fun newInstance() =
                DevFragment().apply {
                }
    }

    var mGameId = ""
    var mGameName = ""
    /**
     * Set by setCompanyId and again by showCompany, which can make it null; readers fall back to
     * an empty string.
     */
    var mCompanyId : String ? = ""
    fun setGame(mgameId: String, mgameName: String) {
        mGameId = mgameId
        mGameName = mgameName
    }

    fun setCompanyId(companyid: String) {
        mCompanyId = companyid
        // The follow button and group link show only for a non-empty id that differs from the
        // logged-in user's company; for example, an empty id or the user's own company hides both.
        if(companyid != LoginManager.companyid && mCompanyId!="") {
            dev_focus.visibility = View.VISIBLE
            dev_group.visibility = View.VISIBLE
        }else{
            dev_focus.visibility = View.GONE
            dev_group.visibility = View.GONE
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dev, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Logs the event first, then opens a web page whose address is the crowdpage base followed
        // by the game id.
        dev_group.onClick {
            XrEvent.addEvent("Game_details_page_group")
            context?.let {
                (Apis.getHwUrlNew("crowdpage") + mGameId).startWebActivity(it)
            }
        }
        dev_focus.onClick {
            if(checkToken()) {
                // Passes true when the label currently reads cancel-follow, meaning the user
                // already follows, so the presenter treats true as a request to unfollow.
                presenter.addFocus(mCompanyId,dev_focus.text == getString(R.string.canclefocus))
            }

        }
    }

    /**
     * Called by the presenter only after a successful toggle, with the state the button should now
     * show.
     */
    override fun focusChange(addFocus: Boolean) {
        super.focusChange(addFocus)
        showFocus(addFocus)
    }

    var mDLCStoryFragment: DLCStoryFragment? = null
    var mDLCMessageStoryFragment: DLCMessageStoryFragment? = null
    /**
     * The global layout listener fires on every layout pass and is never removed, so this flag is
     * what keeps the adapter from being rebuilt each time.
     */
    private var isRunning = false
    private fun initView() {
        isRunning = false
        activity?.let {
            // Child manager, so the page fragments belong to this fragment and not to the
            // activity.
            val supportFragmentManager = childFragmentManager
            dlc_tabview.viewTreeObserver.addOnGlobalLayoutListener {
                // Set up the pager only on the first layout pass
                if (!isRunning) {
                    isRunning = true
                    // 10dp between pages, converted to pixels.
                    dlc_viewpager.pageMargin = requireActivity().dip(10)
                    // With only two pages, a limit of 2 keeps both alive once created.
                    dlc_viewpager.offscreenPageLimit = 2
                    dlc_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                        // The adapter calls this only for a page it does not already hold, and
                        // each field keeps the latest instance; page 0 is built with "1", page 1
                        // with "2".
                        override fun getItem(position: Int): Fragment {
                            when (position) {
                                0 -> {
                                    mDLCStoryFragment = DLCStoryFragment.newInstance(mGameName, mGameId,"1")
                                    return mDLCStoryFragment!!
                                }
                                1 -> {
                                    mDLCMessageStoryFragment = DLCMessageStoryFragment.newInstance(mGameName, mGameId,"2")
                                    return mDLCMessageStoryFragment!!
                                }
                                else -> {
                                    mDLCMessageStoryFragment = DLCMessageStoryFragment.newInstance(mGameName, mGameId,"2", mCompanyId?:"")
                                    return mDLCMessageStoryFragment!!
                                }
                            }
                        }

                        override fun getCount(): Int {
                            return 2
                        }
                    }
                    // Titles are in the same order as the adapter's pages.
                    dlc_tabview.setViewPager(dlc_viewpager, arrayOf(getString(R.string.activity_noice),getString(R.string.message)))
                    // Going to tab 1 and back means tab 0 ends up selected through an actual
                    // change of tab.
                    dlc_tabview.setCurrentTab(1)
                    dlc_tabview.setCurrentTab(0)
                }
            }
        }
    }

    /**
     * The result arrives later, through showCompany.
     */
    fun setDevCompany(devCompanyId: String) {
        presenter.SQGetUserInfo(devCompanyId)
    }

    override fun showCompany(companyUserInfo: CompanyUserInfo?) {
        // This replaces whatever setCompanyId stored, but the visibility check there is not run
        // again.
        mCompanyId = companyUserInfo?.companyId
        context?.let {
            // Crops the avatar to a circle; nothing loads when the fragment has no context.
            Glide.with(it).load(companyUserInfo?.headPoart)
                    .apply(RequestOptions.circleCropTransform()).into(dev_header)
        }
        dev_name.text = companyUserInfo?.nickname
        dev_usename.text = companyUserInfo?.username
        // Only the exact value "1" counts as followed, so a null profile or any other value shows
        // the follow state.
        showFocus(companyUserInfo?.attentionStatus == "1")
    }

    /**
     * The label set here also serves as the follow state, since the click handler compares against
     * it. True gives the grey cancel-follow style, false the green follow style.
     */
    private fun showFocus(isFocus:Boolean){
        if(isFocus){
            dev_focus.background = context?.getDrawable(R.drawable.shape_d8d8d8_rectangle)
            dev_focus.text=getString(R.string.canclefocus)
            dev_focus.textColor = context?.resources?.getColor(R.color.black_9999)!!
        }else{
            dev_focus.background = context?.getDrawable(R.drawable.shape_rectangle_41d058_4)
            dev_focus.text=getString(R.string.focus)
            dev_focus.textColor = context?.resources?.getColor(R.color.white)!!
        }
    }
}

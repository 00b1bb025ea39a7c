/*
 * Hosts a two-page ViewPager whose pages are a MarketSubFragment at position 0 and a
 * MarketGameFragment at position 1, with two radio buttons acting as tabs. Taps on a button move
 * the pager, and page changes check the matching button, so both controls stay in step. The pager
 * adapter stores each child in a field, and startRefresh and setUserVisibleHint use those fields
 * to reach the page that is shown. The search button opens a web page built from Apis.
 */
package net.dalmefen.fragment.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_market.*
import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseFragment
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.base.BaseView
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

class MarketFragment : BaseFragment<BaseView, BasePresenter<in BaseView>>(), BaseView {

    private val TAG = "MarketFragment"

    private var isInitContent = false

    /**
     * Null until page 0 has been created or restored, so every use goes through a safe call.
     */
    private var recommendFragment: MarketSubFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedRecordPageInfo(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Button and page indices are fixed pairs: all to 0, game to 1. The check skips setting
        // the page that is already shown.
        market_rb_all.onClick {
            if (marketviewpager.getCurrentItem() != 0) {
                marketviewpager.setCurrentItem(0)
            }
        }
        market_rb_game.onClick {
            if (marketviewpager.getCurrentItem() != 1) {
                marketviewpager.setCurrentItem(1)
            }
        }

        marketviewpager.setScroll(true)
        marketviewpager.apply {
            // Keeps every tab page alive, so the child fragment references set in instantiateItem stay
            // valid for startRefresh and the visibility forwarding.
            offscreenPageLimit = tabList.size
            adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return tabList.size
            }

            // Any position other than 0 builds the game page, so adding tabs to tabList would need
            // a new branch here.
            override fun getItem(position: Int): Fragment {
                    if (position == 0) {
                        recommendFragment = MarketSubFragment.newInstance()
                        return recommendFragment!!
                    } else {
                        gameFragment = MarketGameFragment.newInstance()
                        return gameFragment!!
                    }
                }

            // Also runs for pages the manager restored, so the child references are kept current.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val fragment = super.instantiateItem(container, position)
                    if (position == 0) {
                        recommendFragment = fragment as? MarketSubFragment
                    } else {
                        gameFragment = fragment as? MarketGameFragment
                    }
                    return fragment
                }
            }
            // Runs for both swipes and programmatic page changes, so the buttons follow whatever
            // moved the pager.
            addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
                override fun onPageSelected(index: Int) {
                    market_rb_all.isChecked = 0 == index
                    market_rb_game.isChecked = 1 == index
                }
            })

            // Opens on the game page rather than the first tab.
            setCurrentItem(1)
        }

        market_search.onClick {
            // Skipped while the fragment is detached and has no context.
            context?.let {
                Apis.getHwUrlNew("searchsrc").startWebActivity(it)
            }

        }

    }

    /**
     * Refreshes only the visible child; nothing happens if that child's reference is still null.
     */
    fun startRefresh() {
        if(marketviewpager.getCurrentItem() == 0) {
            recommendFragment?.startRefresh()
        }else {
            gameFragment?.startRefresh()
        }
    }

    private var isRunning = false

    /**
     * The recommend child receives both true and false, while the game child is only told when it
     * becomes hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "userVisibleHint:${userVisibleHint}  isInitContent:$isInitContent")
        if (isVisibleToUser) {
            showChildFragment()
        }else {
            gameFragment?.setUserVisibleHint(false)
        }
        recommendFragment?.setUserVisibleHint(isVisibleToUser)
    }

    private fun showChildFragment() {
    }

    /**
     * Index 0 selects the all tab and any other value selects the game tab. performClick runs the
     * onClick handlers above, which move the pager. The safe calls skip the click when the button
     * is null.
     */
    fun reOpen(index: Int) {
        if (index == 0) {
            market_rb_all?.performClick()
        } else {
            market_rb_game?.performClick()
        }
    }

    /**
     * Indices that are not below marketviewpager.childCount are ignored.
     */
    fun showSubIndex(subindex: Int) {
        if (subindex < marketviewpager.childCount) {
            marketviewpager.setCurrentItem(subindex)
        }
    }

    /**
     * The list order fixes the positions, and its size sets both the page count and the offscreen
     * limit.
     */
    private val tabList = mutableListOf("弘包", "游戏")

    private var gameFragment: MarketGameFragment? = null


    /**
     * The fragment has no presenter logic; an empty BasePresenterImpl meets the base class
     * requirement.
     */
    override var presenter: BasePresenter<in BaseView> = object : BasePresenterImpl<BaseView>() {}

    companion object {

        /**
         * Lets Java callers write MarketFragment.newInstance().
         */
        @JvmStatic
        fun newInstance(): MarketFragment {
            return MarketFragment()
        }
    }
}

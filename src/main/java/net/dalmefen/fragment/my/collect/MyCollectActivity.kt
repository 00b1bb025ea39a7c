/*
 * Shows four collection lists as ViewPager pages and keeps a RadioGroup in step with them both
 * ways. Selecting a page checks its button, and checking a button moves the pager. Page order is
 * game 0, dynamic 1, shop 2 and mod 3. The onPageSelected mapping, getItem and the checkChange
 * branches all repeat this order, so they must be changed together.
 */
package net.dalmefen.fragment.my.collect

import android.os.Bundle
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.checkChange

class MyCollectActivity : BaseActivity<CollectView, CollectPresenter>(), CollectView {

    private  val TAG = "MyCollectActivity"
    /**
     * Separate from the presenters the page fragments create for themselves.
     */
    override var presenter:CollectPresenter = CollectPresenterImpl()

    override fun getTopTitle(): String {
        return "收藏"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect)


        findViewById<ViewPager>(R.id.collectviewpager).run {
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {

                }

                // Checking a button also fires the checkChange listener below, which sets
                // currentItem to the same position.
                override fun onPageSelected(position: Int) {
                    this@MyCollectActivity.findViewById<RadioGroup>(R.id.collect_rg).check(
                            when (position) {
                                0 -> R.id.collect_game
                                1 -> R.id.collect_dynamic
                                2 -> R.id.collect_shop
                                3 -> R.id.collect_mod
                                else -> R.id.collect_mod
                            }
                    )
                }

            })
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // FragmentPagerAdapter calls this only when no fragment for the position is
                // already held by the fragment manager.
                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        0 -> Collect_GameFragment.newInstance()
                        1 -> Collect_DynamicFragment.newInstance()
                        2 -> Collect_ShopFragment.newInstance()
                        3 -> Collect_ModFragment.newInstance()
                        else -> Collect_ModFragment.newInstance()
                    }
                }

                // Must match the number of when branches in getItem and the button mappings.
                override fun getCount(): Int = 4
            }
            // With four pages this is at least count minus one, so every page is created and kept
            // alive, and each fragment starts loading as soon as the activity opens.
            offscreenPageLimit = 4
        }

        findViewById<RadioGroup>(R.id.collect_rg).run {
            // Receives the id of the newly checked button; an unknown id leaves the pager
            // unchanged.
            checkChange {
                when (it) {
                    R.id.collect_game -> this@MyCollectActivity.findViewById<ViewPager>(R.id.collectviewpager).currentItem = 0
                    R.id.collect_mod -> this@MyCollectActivity.findViewById<ViewPager>(R.id.collectviewpager).currentItem = 3
                    R.id.collect_shop -> this@MyCollectActivity.findViewById<ViewPager>(R.id.collectviewpager).currentItem = 2
                    R.id.collect_dynamic ->
                        this@MyCollectActivity.findViewById<ViewPager>(R.id.collectviewpager).currentItem = 1
                }
            }
        }

    }

    private val  curPage  : Int = 1

}

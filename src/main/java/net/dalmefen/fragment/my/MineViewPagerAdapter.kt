/*
 * Supplies the host fragment's six tab pages. Each position builds a new page fragment for
 * LoginManager's company id and stores it back on MineFragment, so the host can reach it later.
 * FragmentPagerAdapter calls getItem only when its manager does not already hold that page. The
 * stored reference is therefore the instance created at that moment.
 */
package net.dalmefen.fragment.my

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import net.dalmefen.application.LoginManager

class MineViewPagerAdapter(private val fragment: MineFragment, manager: FragmentManager): FragmentPagerAdapter(manager) {
    

    override fun getItem(position: Int): Fragment {
        var resultFragment: Fragment
        // Positions 0 to 4 give the game, dynamic, video, collect and mod pages. Every other
        // position falls to the shop page, and with a count of 6 that means only position 5.
        when(position) {
            0 -> {
                // also stores the new instance on the host before it is returned, and replaces any
                // earlier reference for that tab.
                resultFragment = Mine_GameFragment.newInstance(true, LoginManager.getCompanyid()).also {
                    fragment.mineGamefragment = it
                }

            }
            1 -> {
                resultFragment =  Mine_DynamicFragment.newInstance(true, LoginManager.getCompanyid()).also {
                    fragment.mineDynamicFragment = it
                }

            }
            2 -> {
                resultFragment = Mine_VideoFragment.newInstance(true, LoginManager.getCompanyid()).also {
                    fragment.mineVideoFragment = it
                }

            }

            3 -> {
                resultFragment =  Mine_Collectfragment.newInstance(true, LoginManager.getCompanyid()).also {
                    fragment.mineCollectfragment = it
                }

            }

            4 -> {
                resultFragment =  Mine_ModFragment.newInstance(true, LoginManager.getCompanyid()).also {
                    fragment.mineModfragment = it
                }

            }

            else -> {
                resultFragment = Mine_ShopFragment.newInstance(true, LoginManager.getCompanyid()).also {
                    fragment.shopFragment = it
                }

            }
        }
        return resultFragment
    }

    override fun getCount(): Int {
        // Must stay in step with the when above. Raising this past 6 would turn every extra
        // position into another shop page.
        return 6

    }

}

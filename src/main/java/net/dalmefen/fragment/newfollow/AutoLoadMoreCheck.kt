/*
 * Requests the next page from endTime_loadmore only when the adapter has items, the refresh layout
 * allows load-more and the fragment's auto-load flag is true.
 */
package net.dalmefen.fragment.newfollow

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class AutoLoadMoreCheck(private val fragment: NewFollowFragment):()->Unit{
    override fun invoke() {
        if (fragment.followModelAdapter.data.isNotEmpty()) {
            val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)
            if (refresh?.let { it.isEnableLoadmore && fragment.isCanAutoLoadMore } == true) {
                // Cleared before the request, so later calls skip it until the flag is set true
                // again.
                fragment.isCanAutoLoadMore = false
                LogUtil.i(fragment.TAG,"autoLoadMore")
                fragment.presenter.dynamicForAppHomePage_loadmore(fragment.endTime_loadmore.toString())
            }
        }
    }
}

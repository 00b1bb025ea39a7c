/*
 * Appends a page of follow entries to the list: the setup runs on the IO dispatcher and is
 * awaited, and only then does the adapter get the data.
 */
package net.dalmefen.fragment.newfollow

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import net.dalmefen.R

/**
 * 添加更多
 * @param modelList List<FollowModelEntity>
 */
internal suspend fun NewFollowFragment.appendLoadedDynamics(
    scope: CoroutineScope,
    modelList: MutableList<FollowModelEntity>
) {
    scope
        .async(Dispatchers.IO) {
            loadMoreEntitySetup(modelList, this@appendLoadedDynamics)
        }
        .await()
    followModelAdapter.addData(modelList)
    // This runs after the views already queued on the recycler. If the recycler is not found,
    // neither the flag nor load-more is re-enabled.
    requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)?.post {
        //重新启用关注动态自动加载更多
        isCanAutoLoadMore = true
        requireView().findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)?.apply {
            setEnableLoadmore(true);
        }
    }
}

/*
 * Reads the cached follow entities from the local database on the IO dispatcher, sorts them newest
 * first and prepares each item and the fragment's reusable views. It then hands the list to the
 * adapter back on the calling context. When rows exist, it records the oldest and newest
 * timestamps as paging cursors and enables load-more; in every case it then issues the refresh
 * request.
 */
package net.dalmefen.fragment.newfollow

import com.cbman.roundimageview.RoundImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.datadao.FollowDatabase
import net.dalmefen.utils.LogUtil

class LoadDataFromDataBase(private val fragment: NewFollowFragment){
    suspend fun load(coroutineScope: CoroutineScope) {
        // The block runs on IO and is awaited at once, so the adapter and view updates below
        // happen only after the query finishes.
        val data =coroutineScope.async {
            withContext(Dispatchers.IO) {
                var entityList:List<FollowModelEntity>? = null
                FollowDatabase.getDao()?.let { dao ->
                    dao.queryAllFollows()?.sortedByDescending{ it.timestamp}?.let {
                        LogUtil.i(fragment.TAG,"queryAllFollows ${it.size}")
                        val entityListTmp = ArrayList<FollowModelEntity>()
                        it.iterator().forEach { item ->
                            item.prepareDatas(fragment.context)
                            entityListTmp.add(item)
                        }
                        // Pre-create the image views reused by the list items
                        if (fragment.imageViewList.isEmpty()){
                            // The range 0..20 is inclusive, so 21 views are added.
                            for (j in 0..20) {
                                fragment.imageViewList.add(RoundImageView(fragment.context))
                            }
                        }
                        if (fragment.cachedItemViewListMap.isEmpty()) fragment.prepareCachedItemView()
                        entityList = entityListTmp
                    }
                }
                entityList
            }
        }.await()
        if (data != null && data.isNotEmpty()){
            LogUtil.i(fragment.TAG, "loadDatafromDataBase:${data.size}")
            fragment.followModelAdapter?.setNewData(data)
            // The list is in descending order, so timestamps 300, 200, 100 give endTime_loadmore
            // 100 (oldest, for paging back) and startTime_refresh 300 (newest).
            fragment.endTime_loadmore = data.last().timestamp
            fragment.startTime_refresh = data[0].timestamp
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.newfollow_refresh).also {
                it?.isEnableLoadmore = true
            }
        }else{
            LogUtil.i(fragment.TAG, "loadfromrefresh")
        }
        // This runs after either branch: the one refresh, from the newest cached time or from 0.
        fragment.presenter.dynamicForAppHomePage_refresh(System.currentTimeMillis().toString(),fragment.startTime_refresh.toString())
    }
}

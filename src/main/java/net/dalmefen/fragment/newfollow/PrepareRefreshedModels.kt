/*
 * Prepares refreshed entries by filling the fragment's image view pool and item view cache when
 * they are empty, then binding each entry to the fragment and initializing its data.
 */
package net.dalmefen.fragment.newfollow

import com.cbman.roundimageview.RoundImageView

internal fun NewFollowFragment.prepareRefreshedModels(modelList: MutableList<FollowModelEntity>) {
    //创建ImageView
    if (imageViewList.isEmpty()) {
        // Creates 21 views, and only while the pool is empty.
        repeat(21) {
            val imageView = RoundImageView(context)
            imageViewList.add(imageView)
        }
    }
    if (cachedItemViewListMap.isEmpty()) {
        //视图缓存
        prepareCachedItemView()
    }
    modelList.forEach {
        it.viewListener = this@prepareRefreshedModels
        //初始化数据
        it.prepareDatas(context)
    }
}

/*
 * Decides which follow entities to keep in the local follow database and removes stale cached
 * rows, measuring each age from now against minCacheDay and maxCacheDay in milliseconds. If the
 * batch's first entity is already past maxCacheDay, the batch is only logged. Otherwise the cached
 * rows are read and sorted newest first. Then the batch is filtered on its own, topped up with
 * surviving cached rows while expired ones are deleted, or stored after all cached rows are
 * cleared. Whatever survives is inserted, and the table is re-read to log its size.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.datadao.FollowDatabase
import net.dalmefen.utils.LogUtil

/**
 * modelList must be non-empty, since first() throws otherwise, and its first entity is treated as
 * the newest.
 */
internal suspend fun saveDataAsyncBlock(
    modelList: MutableList<FollowModelEntity>, fragment: NewFollowFragment,
) {

    //最大缓存天数以内
    if (System.currentTimeMillis() -
        modelList.first().timestamp <= fragment.maxCacheDay * 24 * 60 * 60 * 1000) {
        // Without a DAO nothing is read or written, and the function returns silently.
        val dao = FollowDatabase.getDao() ?: return
        //排序为了确定最新数据和最老数据的时间戳
        val sourceQuery = dao.queryAllFollows() ?: emptyList()
        // Descending order makes first() the newest cached row and last() the oldest, as used
        // below.
        val questionList = sourceQuery.sortedWith(Comparator<FollowModelEntity> { o1, o2 ->
            o2.timestamp.compareTo(o1.timestamp)
        })
        LogUtil.i(fragment.TAG, "queryAllFollows ${questionList.size}")

        val newQuestionList = mutableListOf<FollowModelEntity>()
        //如果数据库没有数据
        if (questionList.isEmpty()) {
            modelList.forEach {
                val timePast = System.currentTimeMillis() - it.timestamp
                // Keeps entities younger than minCacheDay. Older ones are kept only while the
                // whole batch is smaller than minCacheCount and they are under maxCacheDay. With
                // minCacheDay 1, maxCacheDay 7 and minCacheCount 20, a 3-day-old entity survives
                // in a batch of 10 but not in a batch of 30.
                if (timePast < fragment.minCacheDay * 24 * 60 * 60 * 1000) {
                    //最小缓存天数内
                    newQuestionList.add(it)
                } else if (modelList.size < fragment.minCacheCount &&
                    timePast < fragment.maxCacheDay * 24 * 60 * 60 * 1000) {
                    newQuestionList.add(it)
                }
            }

        } else {

            //数据库中最新一条和最旧一条的时间戳
            val newestTimestamp = questionList.first().timestamp
            val oldestTimestamp = questionList.last().timestamp

            val timePast = System.currentTimeMillis() - newestTimestamp
            //新数据中最新一条比数据库最旧一条还早时，不做任何处理
            if (modelList.first().timestamp >= oldestTimestamp) {
                if (timePast <= fragment.maxCacheDay * 24 * 60 * 60 * 1000) {
                    //1.数据库最新一条在最大缓存天数内
                    //2.新数据中最新一条不早于数据库最旧一条
                    modelList.forEach {
                        val timePast = System.currentTimeMillis() - it.timestamp
                        if (timePast < fragment.minCacheDay * 24 * 60 * 60 * 1000) {
                            //最小缓存天数内
                            newQuestionList.add(it)
                        } else if (modelList.size < fragment.minCacheCount &&
                            timePast < fragment.maxCacheDay * 24 * 60 * 60 * 1000) {
                            newQuestionList.add(it)
                        }

                    }

                    // The filtered batch's size is compared here, but the cached-row rule below
                    // still tests the original batch size.
                    if (newQuestionList.size < fragment.minCacheCount) {
                        //新数据不足最小缓存数
                        //从数据库补上未超期的，移除超期消息
                        val deleteList = mutableListOf<FollowModelEntity>()
                        questionList.forEach {
                            val timePast = System.currentTimeMillis() - it.timestamp
                            if (timePast < fragment.minCacheDay * 24 * 60 * 60 * 1000) {
                                //最小缓存天数内
                                newQuestionList.add(it)
                            } else if (modelList.size < fragment.minCacheCount &&
                                timePast < fragment.maxCacheDay * 24 * 60 * 60 * 1000) {
                                newQuestionList.add(it)
                            } else {
                                // Cached rows that fail both age rules are collected for deletion,
                                // and the kept ones are added to the insert list again.
                                deleteList.add(it)
                            }
                        }
                        dao.deleteFollows(*deleteList.toTypedArray())
                    } else {
                        //新数据足够 直接全部清空
                        dao.deleteFollows(*questionList.toTypedArray())
                    }

                } else {
                    //数据库最新一条超出最大缓存天数，清空数据库
                    dao.deleteFollows(*questionList.toTypedArray())
                    modelList.forEach {
                        val timePast = System.currentTimeMillis() - it.timestamp
                        if (timePast < fragment.minCacheDay * 24 * 60 * 60 * 1000) {
                            //最小缓存天数内
                            newQuestionList.add(it)
                        } else if (modelList.size < fragment.minCacheCount &&
                            timePast < fragment.maxCacheDay * 24 * 60 * 60 * 1000) {
                            newQuestionList.add(it)
                        }

                    }
                }
            }
        }
        LogUtil.i(fragment.TAG, "insertFollows ${newQuestionList.size}")
        if (newQuestionList.isEmpty()) return
        dao.insertFollows(newQuestionList)
        // Re-reads the table only to log its final row count.
        val queryAllFollowsNew = dao.queryAllFollows() ?: emptyList()
        val sortedQueryAllFollows = queryAllFollowsNew.sortedWith(Comparator<FollowModelEntity> { o1, o2 ->
            o2.timestamp.compareTo(o1.timestamp)
        })
        LogUtil.i(fragment.TAG, "queryAllFollowsNew:${sortedQueryAllFollows.size}")
    } else {
        //新数据中最新一条也超出最大缓存天数
        LogUtil.i(fragment.TAG, "时间戳太大 ${modelList.first().timestamp}")
    }

}

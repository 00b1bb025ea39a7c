/*
 * One page of friends with its paging counters, and data null when no list came back.
 */
package net.dalmefen.activity.usercenter

class FriendsPageEntity(
        var page: Int? = 1,
        var count: Int? = 0,
        var totalPage: Int? = 1,
        var data: MutableList<FrendsEntity>? = null
)

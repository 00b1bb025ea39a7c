/*
 * One page of follow results with paging counts, every field nullable and defaulting to null.
 */
package net.dalmefen.fragment.newfollow

class FollowPageEntity(
    var page: Int? = null,//当前页
    var count: Int? = null,//动态总数
    var totalPage: Int? = null,//分页总数
    var data: List<FollowModelEntity>? = null
)

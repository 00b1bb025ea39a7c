/*
 * One page of package comments with paging counters; the presenter forwards only data to the view.
 */
package net.dalmefen.activity.market

class PackagePageEntity (var totalCount: Int? = 0,
                         var data: List<PackageCommentEntity>? = null,
                         var totalPage: Int? = 0,
                         var nowPageSize: Int? = 0,
                         var nowPage: Int? = 0)

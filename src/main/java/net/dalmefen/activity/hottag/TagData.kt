/*
 * One page of topics, where totalPage decides whether more pages follow.
 */
package net.dalmefen.activity.hottag

class TagData(
  var count:Int?=0,
  var totalPage:Int?=0,
  var data:List<HotTagListBean>?= ArrayList()
)

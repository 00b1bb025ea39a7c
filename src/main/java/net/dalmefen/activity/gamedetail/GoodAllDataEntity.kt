/*
 * Holds a title and a nullable list of comment chart entries.
 */
package net.dalmefen.activity.gamedetail

class GoodAllDataEntity(
    //标题
    var title: String? = "",
    
    //好评率
    var allInfo: MutableList<CommentChartEntity>? = null
)

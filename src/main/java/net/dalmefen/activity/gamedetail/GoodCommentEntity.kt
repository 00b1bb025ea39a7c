/*
 * Groups goods data with all-time and recent comment data, all nullable.
 */
package net.dalmefen.activity.gamedetail

class GoodCommentEntity(
    //用户信息
    var goodsData: GoodDataEntity? = null,
    
    //全部评论数据
    var allData: GoodAllDataEntity? = null,
    
    //近期评论
    var recentData: GoodAllDataEntity? = null
)

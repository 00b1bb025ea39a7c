package net.dalmefen.fragment.my

/**
 * Every field is nullable with a default, so absent JSON keys fall back to "" or 0; flags are
 * strings.
 */
class MineShopGameEntity(
        var evalId: String? = "",  //评论id
        var isHistoryLow: String? = "",  //是否历史低价
        var headimg: String? = "",  //游戏logo
        var gameName: String? = "",  //游戏名称
        var price: String? = "",  //当前价格
        var priceReference: String? = "",  //参考价格
        var isydnNew: String? = "",  //是否新游
        var gameId: String? = "",  //游戏id
        var steamid: String? = "",  //游戏STEAMID
        var few: Int? = 0,  //评论数
        var news: Int? = 0)

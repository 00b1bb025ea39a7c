package net.dalmefen.activity.market

import net.dalmefen.activity.gamedetail.ImageEntity
import net.dalmefen.activity.gamedetail.VideoInfoEntity

/**
 *  des:商品信息
 **/
class GoodsInfoEntity (var gameId: String? = "",
                       var steamid: String? = "",
                       var isydnNew: String? = "",
                       var gameName: String? = "",
                       var headimg: String? = "",
                       var gameTypes: List<String>? = null,
                       var gameImg: ImageEntity? = null,
                       var gameImgs: List<ImageEntity>? = null,
                       var gameVideos: List<VideoInfoEntity>? = null,
                       var gameScore: String? = "",
                       var gameDesc: String? = "",
                       var gamePlatform: String? = "",
                       var gamePlatformIcon: String? = "",
                       var price: String? = "",//价格
                       var pricePackage: String? = "",//套装折扣
                       var priceReference: String? = "",//参考价格
                       var stock: String? = "",
                       var isHistoryLow: Int? = 0)

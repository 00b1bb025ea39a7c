/*
 * Holds one game's ids, name, flag and price text, which default to empty or "0", plus optional
 * images, videos and a nested MarketGameEvaluateEntity.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.activity.gamedetail.ImageEntity
import net.dalmefen.activity.gamedetail.VideoInfoEntity

class MarketGameEntity(
    var id:String? = "",
    var steamgameid:String? = "",
    var name:String? = "",
    var isydnNew:String? = "0",
    var price:String? = "0",
    var priceReference:String? = "0",
    var gameImg:ImageEntity? = null,
    var gameImgs:List<ImageEntity>? = null,
    var gameVideos:List<VideoInfoEntity>? = null,
    var evaluate : MarketGameEvaluateEntity? = null
)

package net.dalmefen.activity.market

/**
 *  des:按规格搭配的套装对象
 **/
class PackageSpecEntity (var discountPrice: String? = "",
                         var priceSteamTotal: String? = "",
                         var priceTotal: String? = "",
                         var discount: String? = "",
                         var pricePackageTotal: String? = "",
                         var specs: String? = "",
                         var specsId: String? = "",
                         var goodsInfos: List<GoodsInfoEntity>? = null,
                         var stock: Int? = 0)

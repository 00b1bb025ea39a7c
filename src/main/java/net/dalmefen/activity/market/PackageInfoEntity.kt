package net.dalmefen.activity.market

/**
 *  des:商品套装实体
 **/
class PackageInfoEntity (var detailsIntroduce: String? = "",
                         var subjectColor: String? = "",
                         var homepageImg: String? = "",
                         var channel: Int? = 1,
                         var salesNum: Int? = 0,
                         var datas: List<PackageSpecEntity>? = null)

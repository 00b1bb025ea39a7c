/*
 * Describes one shop item: its prices kept as strings, a goods type that defaults to 1, a browse
 * count, titles and description, a PositionEntity, a CafeCptConfig and a nullable list of
 * CafeAppEntity.
 */
package net.dalmefen.fragment.my

import net.dalmefen.fragment.zonedialog.PositionEntity

class ShopCafeEntity(
    var id: String? = "",
    var icon: String? = "",
    var storeGoodsType: Int? = 1,
    var discountPrice: String? = "",
    var originalPrice: String? = "",
    var subsidyPrice: String? = "",
    var browseNum: Int? = 0,
    var code: String? = "",
    var name: String? = "",
    var computerTitle: String? = "",   //副标题
    var shareStatus: String? = "",
    var computerDesc: String? = "",
    var position: PositionEntity? = null,
    var config: CafeCptConfig? = null,
    var apps: MutableList<CafeAppEntity>? = null
)

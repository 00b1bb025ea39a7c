package net.dalmefen.fragment.playnow

/**
 * 游戏列表分页信息
 */
class CafePageEntity(
    var data: MutableList<CafeEntity>? = null,
    var nowPage: Int? = 1,
    var nowPageSize: Int? = 0,
    var totalPage: Int? = 1
)

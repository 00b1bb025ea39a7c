package net.dalmefen.activity.gamedetail

/**
 * Describe:Steam 好评数据
 */
class GoodDataEntity(
    var allGoods: String? = null,
    var firstGoods: String? = null,
    var recentGoods: String? = null,
    var allEvaluate: GoodAllEvaluateEntity? = null,
    var firstEvaluate: GoodAllEvaluateEntity? = null,
    var recentEvaluate: GoodAllEvaluateEntity? = null,
    var steamPay: String? = null,
    var cn: String? = null,
    var updateDate: String? = ""
)

package net.dalmefen.fragment.newfind

/**
 * clientStyleCode : floor_two
 * code : detailsRankxiaohj
 * dataNumber : 10
 * descs : formula-game
 * id : 1141
 * jumpLinkVo : {"type":1,"gameid":20325,"gameDetailView":{"code":"","pic":"","floorTitle":"","icon":"","tabs":[],"layout":""},"cloudGameDetailView":{"rankUrl":"","gameid":"","gameName":"","shareCqt":"","resName":"","logan":""},"relateid":"","content":"","gameType":"halou","title":"","titleBackUrl":""}
 * modelType : 6
 * orderNumber : 0
 * rankcode : wordGame
 * refreshDesc : 每日更新
 * subTitle : 近7日已更新10次
 * title : Phasmophobia-2
 */
class Chart(
    var clientStyleCode: String? = null,
    var code: String? = null,
    var contentBeans: List<ContentBean>? = null,
    var dataNumber: Int? = null,
    var descs: String? = null,
    var id: Int? = null,
    var jumpLinkVo: JumpLinkVoX? = null,
    var modelType: Int? = null,
    var orderNumber: Int? = null,
    var pic: String? = null,
    var rankHead: List<String>? = null,
    var rankcode: String? = null,
    var rankdate: String? = null,
    var refreshDesc: String? = null,
    var subTitle: String? = null,
    var title: String? = null
)

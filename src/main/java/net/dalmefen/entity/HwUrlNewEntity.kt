package net.dalmefen.entity

/**
 * Every field is a nullable String defaulting to null, so an entry absent from the source stays
 * null and must be checked before use. The payareaTabindex fields are declared in the order 3, 2,
 * 1, so positional construction must follow that order. serverCompanyid holds a sequence number
 * rather than a page entry.
 */
class HwUrlNewEntity(
    var strategyfrist: String? = null,//攻略
    var payarea: String? = null,//充值中心
    var shopindex: String? = null,//商城
    var payareaTabindex3: String? = null
    , var payareaTabindex2: String? = null,
    var payareaTabindex1: String? = null,//充值中心（独立域名）
    var mainpierTabtypeAccount: String? = null,//账号安全
    var preinstalledIndex1: String? = null,//预置应用
    var mainpierTabtypeHelp: String? = null,//帮助反馈，活动大厅
    var service: String? = null,//云外科服务，硬件主机和云手机、硬件主机专用(*)
    var msgs: String? = null,//消息，硬件主机页面和云手机页面上
    var searchsrc: String? = null,//算力需求搜索（地区） ，硬件主机
    var rentsrc: String? = null,//租赁资源，硬件主机
    var rentsrcBack0: String? = null,//批量租赁硬件主机专用，返回硬件主机list ，硬件主机
    var preinstalled: String? = null,//预置应用，硬件主机-预置应用，预置应用
    var bbsLogin: String? = null,//硬件主机,手机端
    var gameallaccount: String? = null,//游戏账户，硬件主机,
    var diskRenew: String? = null,//硬件主机-磁盘续费,手机端
    var goodsdetail: String? = null,//硬件主机,手机端
    var strategyfristPreloading1: String? = null,//攻略，硬件主机(*),手机端
    var rentsrcPreloading1: String? = null,//租赁资源，云手机-优惠划算（商城）(*)
    var newUserGuide: String? = null,//新手引导，练练手，手机端
    var helpcenter: String? = null,//帮助中心，练练手，手机端
    var diskrenewNavigation0: String? = null,//硬件主机-磁盘续费,手机端
    var hostrenewNavigation0: String? = null,//硬件主机-续费,手机端
    var androidCommunity: String? = null,//硬件主机-论坛社区,手机端
    var keyBoardTaskDaily: String? = null,//系统键盘-日常任务页，跳转H5
    var keyBoardTaskMore: String? = null,//系统键盘-日常任务页，更多任务跳页
    var searchresult: String? = null,//算力需求搜索（地区） ，硬件主机
    var topicLink: String? = null,//帖子 ，云手机
    var userLink: String? = null,//用户 ，云手机
    var reportPage: String? = null,//举报，硬件主机，手机端
    var serverCompanyid: String? = null,//服务提供商序号
    var communityPublic: String? = null,//硬件主机（新版社区）-精彩活动,云手机,手机端
    var communityhotsearch: String? = null,//硬件主机（新版社区）-关键词搜索,手机端
    var cloudupgrade: String? = null,//硬件主机（新版社区）-关于我们,硬件主机,手机端
    var communitySq: String? = null,//城市选择,手机端
    var communitySq2: String? = null,//广场社区三级页面跳页接口,手机端
    var purchaseProtocol: String? = null,//购买协议,手机端
    var edit: String? = null,//编辑,手机端
    var sharemessage: String? = null,//消息列表,手机端
    var upmod: String? = null,//上传、编辑mod
    var advantage: String? = null,//会员权益
    var messagecenter: String? = null,//消息中心
    var myassets: String? = null,//我的资产，云豆余额
    var mytaskhome: String? = null,//做任务
    var managementgame: String? = null,//游戏平台管理
    var bindaccount: String? = null,//绑定游戏平台账号
    var chatpage: String? = null,//聊天室
    var crowdpage: String? = null,//众筹，拼接游戏id
    var diskexpan: String? = null,//磁盘扩容
    var honcdetail: String? = null,//平台详情
    var keyshares: String? = null,//键盘分享，拼接键盘id
    var mailprivacypolicy: String? = null,//邮箱隐私政策
    var marketPaymodal: String? = null,//购买、赠送游戏
    var serachindex: String? = null,//店铺，拼接店铺id
    var shophomepage: String? = null,//店铺主页
    var steamHardConfUrl: String? = null,//游戏配置需求
    var upQuota: String? = null,//提升配额，拼接token
    var updlc: String? = null,//上传、编辑dlc
    var yrcptRent: String? = null,//租用
) {
}

package net.dalmefen.entity

/**
 * 单个社区入口实体
 */
class CommunityConfigEntity constructor(
    var name: String? = "",
    /**是否需要登录才能进入H5，1表示需要登录，2表示反之*/
    var needLogin: Int? = 1,
    var selectImg: String? = "",
    var unSelectImg: String? = "",
    /**安卓跳转地址*/
    var androidUrl: String? = "",
)

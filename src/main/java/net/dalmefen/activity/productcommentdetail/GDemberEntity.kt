package net.dalmefen.activity.productcommentdetail

/**
 * 用户信息
 */
data class GDemberEntity(
        //用户公司ID
        var companyid: String?="",
        //用户昵称
        var nickname: String? ="",
        //用户头像
        var headportrait: String? ="",
        //是否登录
        var loginOut: Int?= 0,
        //用户所在地
        var province: String? ="",
        //用户性别
        var hasSex: String? ="",
        //用户身份
        var shopUserType: String?= "0"
)

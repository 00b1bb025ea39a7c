package net.dalmefen.view.dynamicview

import java.io.Serializable
import net.dalmefen.fragment.story.StoryEntity

/**
 *@describe  推荐用户实体类
 */
class RecommendUserBean(
    var mutualAttention: String? = "",// 是否互相关注
    var attentions: String? = "false",// 是否关注  true 或 false
    var comAuth: String? = "",// 是否是厂商
    var jumpLinkVo: NewjumpLinkVo? = null,// 跳转dto
    var nicknameList: MutableList<String>? = mutableListOf(),// 可能认识你的人 集合
    var companyid: String? = "",//所属公司id
    var nickname: String? = "",// 昵称
    var fansNum: String? = "",// 粉丝数量
    var headportrait: String? = "",// 头像
    var personSign: String? = "",// 个人签名
    var time: String? = "",// 创建时间
    var username: String? = "",// 用户名
    var dynamics: MutableList<StoryEntity>? = mutableListOf(),// 动态列表
    var isUse: Int? = 0
) : Serializable

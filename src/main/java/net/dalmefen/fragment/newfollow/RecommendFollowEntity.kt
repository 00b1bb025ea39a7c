package net.dalmefen.fragment.newfollow

/**
 * 推荐关注实体
 * @param headportrait 头像
 * @param nickname 昵称
 * @param nicknameList 关注好友
 * @param companyid  公司id
 * @param state 关注状态和数字一样 1：已关注  0： 未关注
 */
class RecommendFollowEntity(
    var headportrait: String? = "",
    var nickname: String? = "",
    var companyid: String? = "",
    var nicknameList: List<String?>? = null,
    var state: Int? = 0
)

package net.dalmefen.activity.gamedetail

import java.io.Serializable

import net.dalmefen.entity.LevelEntity

/**
 * 用户MEMBER信息
 */
data class Member(
    var companyid: String? = "",
    var hasSex: Int? = 0,
    var headportrait: String? = "",
    /**
     * 登出状态
     */
    var loginOut: Int? = 0,
    var nickname: String? = "",
    var province: String? = "",
    /**
     * 是否绑定Steam
     */
    var steam: Int? = 0,
    /**
     * 等级信息
     */
    var levelTMZ: LevelEntity? = null
) :
    Serializable

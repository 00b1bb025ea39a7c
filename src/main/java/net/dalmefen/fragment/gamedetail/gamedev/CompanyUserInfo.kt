/*
 * Holds one company user's profile and follow state, as parsed from the profile response.
 */
package net.dalmefen.fragment.gamedetail.gamedev

class CompanyUserInfo (
        var companyId: String? = "",
        var nickname: String? = "",
        var headPoart: String? = "",
        var username: String? = "",
        var attentionStatus: String? = "" //关注状态："1" 表示已关注
)

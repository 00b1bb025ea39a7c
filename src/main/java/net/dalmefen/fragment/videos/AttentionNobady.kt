/*
 * Plain data holder whose fields default to empty strings or false, but every field still accepts
 * null.
 */
package net.dalmefen.fragment.videos

data class AttentionNobady(
        var companyid: String? = "",  /*公司ID*/
        var nickname: String? = "",   /*公司名称*/
        var headportrait: String? = "", /*公司图片*/
        var time: String? = "",/*修改时间*/
        var focusStatus: Boolean? = false/*关注状态*/
)

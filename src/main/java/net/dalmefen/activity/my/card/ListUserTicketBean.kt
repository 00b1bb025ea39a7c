package net.dalmefen.activity.my.card

import java.io.Serializable

/**
 * Every field is a nullable String defaulting to empty, so status codes like isuse and durations
 * arrive as text and are compared or parsed as strings.
 */
class ListUserTicketBean(
        var id: String? = "",
        var ticketnumber: String? = "",//会员时间卡编号
        var ticketid: String? = "",//会员时间卡id
        var companyid: String? = "",//企业id
        var companyname: String? = "",//企业名称
        var isuse: String? = "",//是否使用 1：已领取 2：已使用
        var totaltimelong: String? = "",//总时长
        var remaintimelong: String? = "",//剩余时长
        var taketime: String? = "",//领取时间
        var endtime: String? = "",//到期时间
        var status: String? = "",//状态
        var timetickettitle: String? = "",//会员时间卡标题
        var timetickettitledescript: String? = "",//会员时间卡标题描述
        var timeticketdescript: String? = "",//会员时间卡描述
        var backgroundurl: String? = "",//背景图片url
        var expire: String? = "",//有效期（到）
        var usetime: String? = "" //使用时长
) : Serializable

package net.dalmefen.view.tasklabby

import java.io.Serializable

/**
 * Counts and flags are all strings. status defaults to "0", so a new entity renders as unfinished.
 */
class TaskEntity(
    var id: String? = null,
    var location: String? = "", // 标识 label-info
    var dailytaskid: String? = "", // 任务编号
    var content: String? = "", // 名称
    var descript: String? = "", // 描述
    var type: String? = "", // 完成特定动作数量(0)  完成特定任务次数(1)
    var rewardtype: String? = "", // 奖励类型
    var rewardnumber: String? = "", // 奖励次数
    var rewardcontent: String? = "", // 固定显示名称
    var rewardredcontent: String? = "", // 例红包
    var taskOverCount: String? = "", // 完成次数/总次数 按钮显示
    var count: String? = "", // 完成次数/总次数 获取完成任务数量
    var totalcount: String? = "", // 总次数
    var freetype: String? = "",// 满足任务访客还是会员 visitor：访客可完成 member：需要会员才能完成
    var isbuttonchange: String? = "",// 任务是否显示跳转按钮 0 不显示 1 显示
    var buttoncontent: String? = "",// 按钮名称
    var isbuttonskip: String? = "",// 是否允许跳过 0 禁止， 1 允许
    var status: String? = "0" // 0未完成，1已完成，2可领取
): Serializable

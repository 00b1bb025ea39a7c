package net.dalmefen.fragment.zonedialog

import java.io.Serializable

/**
 *      zonename
    zoneid
    repairstatus: 维护状态，0为良好，1为已维护
    diskNum: 0为无硬盘,>0为有硬盘
 */
data class ZoneResult constructor(
    var zonename: String? = null,
    var zoneid: String? = null,
    var time: String? = null,
    var repairstatus: String? = null,
    var diskNum: String? = null,
    var defaultChoose: String? = null,//设备是否默认选择  1是
    var queueCount: String? = null,//设备排队人数
    var isInQueue: String? = null,//当前用户是否已经排队该机器   1是
    var spendtime: String? = "1",
    var consumption: String? = null,
    var diamond: String? = null,
    var required: String? = null,
    var vcoin: String? = null
) : Serializable

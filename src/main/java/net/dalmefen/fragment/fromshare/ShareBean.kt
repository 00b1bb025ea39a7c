/*
 * Mutable record for one shared-computer row whose parameters all have defaults (empty strings,
 * remainTime 0, null shareConfig, repairState "1"), so it can be built with no arguments and
 * updated in place.
 */
package net.dalmefen.fragment.fromshare

import net.dalmefen.fragment.using.ShareConfig

class ShareBean(
        var useLimitName: String?="",
        var shareConfig: ShareConfig? = null,
        var cptId: String?="",
        var userCptId: String?="",
        var icon: String?="",
        var zoneId: String?="",
        var publicIP: String?="",
        var remainTime: Long? = 0,
        var zoneName: String?="",
        var useLimit: String?="",
        var machineName: String?="",
        var acctachDiskInfo:String?="",
        var repairState:String?="1"  //  "0" 处理中  "1"恢复出厂设置
)

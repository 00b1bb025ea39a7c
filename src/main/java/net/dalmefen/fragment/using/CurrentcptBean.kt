package net.dalmefen.fragment.using

/**
 * 当前主机
 */
class CurrentcptBean(
        var cptId: String? = "",
        var userCptId: String? = "",
        var mountDiskNum: String? = "",
        var publicIP: String? = "",
        var remainTime: Int? = 0,
        var zoneName: String? = "",
        var zoneId: String? = "",
        var machineName: String? = "",
        var mountDiskNumDes: String? = "",

        var repairState: String = "1",

        var useLimitName:String = "标准配置",
        var useLimit:String = "phone",
        var status: String = "1",
        var icon: String? = null,
        var cptStrategy: String? = null,
        var isFree: Int? = 1,
        var shareConfig: ShareConfig? = null
)

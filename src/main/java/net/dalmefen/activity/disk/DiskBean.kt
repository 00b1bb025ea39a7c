/*
 * Holds one disk record in a mutable holder whose constructor parameters all have defaults, so an
 * instance can be built empty and filled in field by field.
 */
package net.dalmefen.activity.disk

/**
 * Unlike DiskEntity, almost every field here is a non-null String that defaults to empty, so ids,
 * status, cost and type are held as text; only size and usesize are Int, defaulting to 0.
 */
class DiskBean(
        var cptType: String = "",
        var cptIp: String = "",
        var remainDay: String = "",

        var id: String = "",
        var companyid: String = "",
        var companyname: String = "",

        var diskname: String = "",
        var diskid: String = "",

        var status: String = "",

        var createtime: String = "",
        var endtime: String = "",
        var endtimeStr: String = "",
        var size: Int = 0,
        var usesize: Int = 0,
        var nextattachsize: String = "",

        var operatestatus: String = "",
        var mountoncptid: String = "",
        var mountoncptname: String = "",
        var cost: String = "",

        var disktype: String = "",
        var chargetype: String = "",
        var datastorename: String = "",

        var zoneid: String = "",
        var zonename: String = "",

        var isdisplay: String = "",

        var remark: String = "",
        var releaseGoods: String = "",
        var rentStatus: String = "",
        var rentcode: String = ""
)

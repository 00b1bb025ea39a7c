/*
 * Describes one disk as a Serializable object with nullable text fields and numeric ids, sizes,
 * cost, status and remaining days; DiskResult carries a list of these and DiskView receives them.
 */
package net.dalmefen.activity.disk

import java.io.Serializable

class DiskEntity : Serializable {
    var chargetype: Int = 0

    var companyid: String? = null
    var companyname: String? = null
    var cost: Float = 0f
    var cptIp: String? = null
    var cptType: String? = null
    var createtime: String? = null
    var diskid: String? = null
    var diskname: String? = null
    var endtime: String? = null
    var id: Int = 0
    var isdisplay: Int = 0
    var mountoncptid: String? = null
    var mountoncptname: String? = null

    var remainDay: Int = 0

    var remark: String? = null
    /**
     * size and usesize are Float here but Int in DiskBean.
     */
    var size: Float = 0.toFloat()
    var status: Int = 0
    var usesize: Float = 0.toFloat()
    var vcpath: String? = null
    var zoneid: String? = null
    var zonename: String? = null
    /**
     * Its type is inferred as a non-null String, unlike the nullable text fields around it.
     */
    var operatestatus = ""
    var rentStatus: String? = ""
    var rentcode: String? = ""
    var hwOrderId: String? = ""
    var endtimeStr: String? = ""

    var renew: String? = ""
    var remainTimeShow: String? = ""
}

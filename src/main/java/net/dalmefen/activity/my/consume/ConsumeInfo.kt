/*
 * Holds one consumption record in a mutable, Java-serializable class.
 */
package net.dalmefen.activity.my.consume

import java.io.Serializable

/**
 * Not a data class, so equality is by reference; strings default to empty, numbers to null.
 */
class ConsumeInfo(
        var id: Int? = null,
        var companyid: String? = "",
        var type: String? = "",
        var trchannel: Int? = null,
        var channelname: String? = "",
        var tramount :Double ? = null,
        var latamount: Int? = null,
        var currentamount: Int? = null,
        var trno: String? = "",
        var businessno: String? = "",
        var status: Int? = null,
        var createtime: String? = "",
        var isdel: Int? = null,
        var remark: String? = "",
        var userCptid :Int ? = null
):Serializable

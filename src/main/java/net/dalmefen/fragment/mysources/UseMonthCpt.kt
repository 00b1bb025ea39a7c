/*
 * Holds one entry as twelve nullable string fields, each defaulting to an empty string, so an
 * instance can be built without arguments.
 */
package net.dalmefen.fragment.mysources

class UseMonthCpt(
    var cptId: String? = "",
    var customerServiceNumber: String? = "",
    var userCptId: String? = "",
    var cptConfig: String? = "",
    var zoneId: String? = "",
    var publicIP: String? = "",
    var zoneName: String? = "",
    var endTime: String? = "",
    var mirrorId: String? = "",
    var machineName: String? = "",
    var useLimitName: String? = "",
    var status: String? = ""
)

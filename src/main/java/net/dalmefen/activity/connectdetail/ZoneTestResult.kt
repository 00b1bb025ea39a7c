/*
 * Data class, so equals, hashCode and copy cover the zone name, id, IP, status and time strings.
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

data class ZoneTestResult(
    var zonename:String? = null,
    var zoneId : String? = null,
    var ip: String?= null,
    var status:String?= null,
    var time:String?= null
): Serializable

/*
 * Serializable price, time and time-type strings, each defaulting to an empty string.
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

class BillModeEntity(
    var hostPrice: String? = "",
    var time: String? = "",
    var timeType: String? = "",
) : Serializable

/*
 * Serializable queue record pairing a numeric total and queue position with their description
 * strings; both numbers default to zero.
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

class LineUpEntity(
    var total: Int = 0,
    var typeDesc: String? = null,
    var queueNumberDesc: String? = null,
    var totalDesc: String? = null,
    var queueNumber: Int = 0,
    var mirrorId: String? = null,
    var queueId: String? = null,
) : Serializable

/*
 * Serializable holder for a zone's id, name and server IP, all optional.
 */
package net.dalmefen.entity

import java.io.Serializable

class ZoneEntity(
    var zoneid: String? = null,
    var zonename: String? = null,
    var serverip: String? = null
) : Serializable

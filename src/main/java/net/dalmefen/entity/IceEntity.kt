/*
 * Groups host, port, STUN and TURN settings plus TURN credentials as nullable, serializable
 * strings.
 */
package net.dalmefen.entity

import java.io.Serializable

class IceEntity(
    var ip: String? = "",
    var port: String? = "",
    var stun: String? = "",
    var turn: String? = "",
    var turnUsername: String? = "",
    var turnPassword: String? = ""
):Serializable

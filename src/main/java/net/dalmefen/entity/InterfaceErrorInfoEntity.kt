package net.dalmefen.entity

import java.io.Serializable

/**
 * A failed or slow interface call, kept for the next report: the interface, the kind (1 failed,
 * 2 slow, 3 not successful), the interface's entry, the time taken in ms and the server's status
 * and message.
 */
class InterfaceErrorInfoEntity(
    var interfaceName: String? = "",
    var type: String? = "",
    var apiInfo: String? = "",
    var time: String? = "",
    var status: String? = "",
    var message: String? = ""
) : Serializable

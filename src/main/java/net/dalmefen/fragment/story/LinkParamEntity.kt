/*
 * Serializable holder for a link's type, message and jump message.
 */
package net.dalmefen.fragment.story

import java.io.Serializable

class LinkParamEntity(
    var LinkJumpMessage:String?="",
    var LinkMessage:String? ="",
    var LinkType:String? = ""
    ) : Serializable

/*
 * Serializable record of a member's profile fields; each property is a mutable nullable string
 * defaulting to empty.
 */
package net.dalmefen.fragment.story

import java.io.Serializable

class MembertypeEntity(
    var companyId : String? = "",
    var nickname : String? = "",
    var headPoart : String? = "",
    var type : String? = "",
    var mblevel : String? = "",
    var isauth : String? = "",
    var comAuth : String? = "",
    var username : String? = "",
) : Serializable

/*
 * Holds only a jump type and url, both defaulting to null.
 */
package net.dalmefen.fragment.newrank

class JumpLinkVoX(
    var jumptype: Int? = null,
    var jumpurl: String? = null
)

/*
 * Pair of nullable jumptype and jumpurl strings, both defaulting empty.
 */
package net.dalmefen.fragment.newguide

class JumpLinkVoEntity(var jumptype: String? = "",
                       var jumpurl: String? = "")

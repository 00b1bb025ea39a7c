/*
 * Holds a jump type and URL plus per-platform button URLs, all nullable and defaulting to null.
 */
package net.dalmefen.fragment.newfind

class JumpLinkVo(var jumpclientandroidbuttonurl: String? = null,
                 var jumpclientiosbuttonurl: String? = null,
                 var jumptype: Int? = null,
                 var jumpurl: String? = null
)

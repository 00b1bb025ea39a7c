/*
 * Holds jump target settings with separate Android and iOS button url/way pairs; strings default
 * empty, integers zero.
 */
package net.dalmefen.fragment.newrank

class JumpLinkVo(
    var jumpclientandroidbuttonurl: String? = "",
    var jumpclientandroidbuttonway: Int? = 0,
    var jumpclientiosbuttonurl: String? = "",
    var jumpclientiosbuttonway: Int? = 0,
    var jumptype: Int? = 0,
    var jumpurl: String? = ""
)

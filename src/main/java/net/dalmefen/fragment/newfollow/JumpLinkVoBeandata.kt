/*
 * Holds a jump type and target URL, both nullable strings defaulting empty.
 */
package net.dalmefen.fragment.newfollow

class JumpLinkVoBeandata(
        var jumptype: String? = "",
		var jumpurl:String ?=""
)

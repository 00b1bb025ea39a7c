/*
 * Widest jump link variant shown: besides the type, URL and both button URLs it keeps
 * jumpclientandroidbuttonway as an Int, and every field defaults to null.
 */
package net.dalmefen.fragment.newfind

class JumpLinkVoXXX(var jumpclientandroidbuttonurl: String? = null,
                   var jumpclientandroidbuttonway: Int? = null,
                   var jumpclientiosbuttonurl: String? = null,
                   var jumptype: Int? = null,
                   var jumpurl: String? = null
)

/*
 * Serializable type tag; every field is a string defaulting to empty.
 */
package net.dalmefen.fragment.GoodPlayVideo

import java.io.Serializable

class TpyeNameList(
    var colour: String = "",
    var code: String = "",
    var hwIsType: String = "",
    var typename: String = "",
) : Serializable {
}

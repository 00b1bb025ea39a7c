/*
 * Holds four mutable nullable strings, each defaulting to empty, with no behaviour.
 */
package net.dalmefen.activity.gamedetail

class tpyeNameMpBean(
    var colour: String? = "",
    var code: String? = "",
    var hw_is_type: String? = "",
    var typename: String? = ""
)

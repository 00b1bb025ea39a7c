/*
 * Mutable pair of nullable jump type and URL, defaulting to empty strings.
 */
package net.dalmefen.view.dynamicview

class NewjumpLinkVo (
    var jumptype: String? = "",
    var jumpurl: String? = ""
)

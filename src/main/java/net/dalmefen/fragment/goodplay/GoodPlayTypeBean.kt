/*
 * Serializable tab type: code builds and selects a tab, and typename is its title.
 */
package net.dalmefen.fragment.goodplay

import java.io.Serializable

class GoodPlayTypeBean(
    var code: String? = "",
    var typename: String? = ""
) : Serializable

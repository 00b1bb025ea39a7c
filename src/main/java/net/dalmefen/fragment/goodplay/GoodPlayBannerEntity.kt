/*
 * Serializable holder for a banner's picture URL, isAdvertisting flag and link.
 */
package net.dalmefen.fragment.goodplay

import java.io.Serializable

class GoodPlayBannerEntity(
    var picUrl: String? = "",
    var isAdvertisting: String? = "0",
    var advertistingLink: String? = ""
) : Serializable

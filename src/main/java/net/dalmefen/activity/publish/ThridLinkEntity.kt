/*
 * Serializable holder for the fields of a processed link, passed as an Intent extra; every field
 * is nullable, with an empty-string or zero default.
 */
package net.dalmefen.activity.publish

import java.io.Serializable

class ThridLinkEntity(
        var id: String? = "",
        var link: String? = "",
        var type: Int? = 0,

        var linkKeyword: String? = "",
        var title: String? = "",
        var content: String? = "",
        var img: String? = "",
        var imgIcon: String? = ""
) : Serializable

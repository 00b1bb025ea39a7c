/*
 * Mutable holder for one banner: title, description, button text and image, a game id, an H5 link,
 * string flags, and phone, PC and iPad picture URLs, all null by default.
 */
package net.dalmefen.fragment.newfind

class TopBanner(
    var bannerbuttonname: String? = null,
    var bannerbuttonpicurl: String? = null,
    var bannerdescript: String? = null,
    var bannergameid: Int? = null,
    var bannertitle: String? = null,
    var isActivity: String? = null,
    var isydn: String? = null,
    var isydnNew: String? = null,
    var jumpH5Link: String? = null,
    var name: String? = null,
    var picurl: String? = null,
    var picurlPc: String? = null,
    var picurlIpad: String? = null
)

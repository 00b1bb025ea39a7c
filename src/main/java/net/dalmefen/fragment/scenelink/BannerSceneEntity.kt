/*
 * Serializable data class of nineteen string fields, so instances compare and copy by value.
 */
package net.dalmefen.fragment.scenelink

import java.io.Serializable

/**
 * Every field is a String, even flags and sizes; only color is non-null, defaulting to FFFFFF, so
 * reading it needs no null check.
 */
data class BannerSceneEntity(
        var id: String? = "",
        var picurl: String? = "",
        var picurlPc: String? = "",
        var picurlIpad: String? = "",
        var backgroundurl: String? = "",
        var link: String? = "",
        var name: String? = "",
        var type: String? = "",
        var apptype: String? = "",
        var status: String? = "",
        var isdisplay: String? = "",
        var remark: String? = "",
        var color: String = "FFFFFF",
        var size: String? = "",
        var picoff: String? = "",
        var contentoff: String? = "",
        var androidtextsize: String? = "",
        var androidbackgroundurl: String? = "",
        var androidvip: String? = ""
) : Serializable

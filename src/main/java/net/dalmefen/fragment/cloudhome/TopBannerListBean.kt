/*
 * Holds the picture, name, title, description, button and game id strings of one top banner entry,
 * plus isydn; every field is nullable but defaults to an empty string, and the class implements
 * Serializable.
 */
package net.dalmefen.fragment.cloudhome

import java.io.Serializable

class TopBannerListBean(
        var picurl: String? = "",    //图片链接
        var name: String? = "",    //名称
        var bannertitle: String? = "",
        var bannerdescript: String? = "",
        var bannerbuttonname: String? = "",
        var bannerbuttonpicurl: String? = "",
        var bannergameid: String? = "",
        var isydn: String? = ""

) : Serializable

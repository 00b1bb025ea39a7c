/*
 * Serializable pair of a picture URL and a show flag.
 */
package net.dalmefen.fragment.cloudhome

import java.io.Serializable

class HwTipsBean(
    //华为提示语
    var hwShowPicUrl: String? = "",
    //是否显示
    var hwIsShow: String? = ""

) : Serializable

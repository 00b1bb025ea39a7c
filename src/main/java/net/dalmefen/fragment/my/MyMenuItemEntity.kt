package net.dalmefen.fragment.my

import java.io.Serializable

/**
 * Serializable, so every field type must stay serializable; fields stay nullable despite the
 * defaults.
 */
class MyMenuItemEntity : Serializable {
    var id: Int? = 0
    var iconname: String? = ""
    var icon: String? = ""
    var jumptype: Int? = 2
    var jumpurl: String? = ""
    var isneedlogin: Int? = 0
    var jumpclientandroidbuttonway: Int? = 1
    var jumpclientandroidbuttonurl: String? = ""
    var loginandroidbuttonurl: String? = ""
    var markflag: Int? = 0 //是否显示标记角标 1显示 其他不显示
    var marknumber: String? = ""
    var markcolor: String? = ""
    var codealias: String? = ""
    /** The picture of this icon as a play-now tab. */
    var isfastplaypicurl: String? = ""

}

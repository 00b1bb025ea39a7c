/*
 * Serializable rotating tip: label name and color, message, button name, jump settings and login
 * flag, all nullable strings.
 */
package net.dalmefen.fragment.cloudhome

import java.io.Serializable

class MiddleRotationTipsListBean(
    var id: String? = "",
    var firstareacolor: String? = "FF000",
    var firstareaname: String? = "",
    var message: String? = "",
    var buttonname: String? = "",
    var jumptype: String? = "",
    var jumpurl: String? = "",
    var type: String? = "",
    var jumpclientandroidbuttonway: String? = "",
    var jumpclientandroidbuttonurl: String? = "",
    var isneedlogin: String? = ""

) : Serializable

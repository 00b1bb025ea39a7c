/*
 * Holds one tip entry: button label, area name and colour, login flag and separate Android and iOS
 * jump targets; every field is nullable and defaults to null, so partial payloads still build.
 */
package net.dalmefen.fragment.newfind

class MiddleRotationTips(
    var buttonname: String? = null,
    var code: String? = null,
    var firstareacolor: String? = null,
    var firstareaname: String? = null,
    var id: Int? = null,
    var isneedlogin: Int? = null,
    var jumpclientandroidbuttonurl: String? = null,
    var jumpclientandroidbuttonway: String? = null,
    var jumpclientiosbuttonurl: String? = null,
    var jumpclientiosbuttonway: Int? = null,
    var jumptype: String? = null,
    var jumpurl: String? = null,
    var message: String? = null,
    var type: String? = null
)

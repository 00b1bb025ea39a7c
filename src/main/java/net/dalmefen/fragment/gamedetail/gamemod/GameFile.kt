/*
 * A single game file record in which every field is a nullable string defaulting to empty, plus a
 * picture list. Being Serializable lets it travel as an intent extra.
 */
package net.dalmefen.fragment.gamedetail.gamemod

import java.io.Serializable

class GameFile (
    var id: String? = "",
    var companyid: String? = "",
    var gameid:String? = "",
    var type:String? = "",
    var fileurl:String? = "",
    var name:String? = "",
    var filedescription:String? = "",
    var fileusage:String? = "",
    var pic:String? = "",
    var createtime:String? = "",
    var createday:String? = "",
    var collectcount:String? = "",
    var isCollection:String? = "",
    var isdisplay:String? = "",
    var nickname:String? = "",
    var pics: MutableList<String>? = mutableListOf()

):Serializable

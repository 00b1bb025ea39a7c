/*
 * Mark data for one menu icon: flag, number, color, picture.
 */
package net.dalmefen.fragment.my

class Icon(
        var id:Int? = 0, var markflag:Int? = 0, var marknumber:String? = "", var markcolor:String? = "",
        var markPicUrl:String? = ""
)

/*
 * Holds one in-use record. flag, isRealTime and appType must be given, while the rest default to
 * null or empty, and repairState defaults to "0".
 */
package net.dalmefen.fragment.using

class UsingEntity(
        val  flag:Int,
        var userCptId:String? = null,
        var appTypedesc:String? = null,
        var  endTime:String? = null,
        var  time:String? = null,
        var cost:String? = null,
        val isRealTime:Int,
        val appType:Int,

        var mirrorId:String? = null,
        var picture:String? = "",
        var repairState:String = "0",
        var  publicIP:String = ""

        ) {
}

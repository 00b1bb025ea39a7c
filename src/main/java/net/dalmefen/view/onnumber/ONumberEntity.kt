/*
 * Holds nullable string fields, each defaulting to an empty string, so a no-argument instance can
 * be built and filled in later.
 */
package net.dalmefen.view.onnumber

class ONumberEntity(
        var id: String? = "",
        var code: String? = "",
        var platformpicture: String? = "",
        var gamename: String? = "",
        var remaintime: String? = "",
        var platformName: String? = "", // 游戏平台名称
        var opengamestatus: String? = "",
        var renew: String? = "",
        var gameicon: String? = ""//游戏icon
)

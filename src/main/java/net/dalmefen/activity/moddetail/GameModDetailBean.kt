/*
 * Plain holder for a mod's id, title, install path and backup path.
 */
package net.dalmefen.activity.moddetail

class GameModDetailBean (
    var id:String="",
    var title:String="",
    var modInstallPath:String="",
    var modBackPath:String="")

/*
 * Holds the text, image and video data for one game card in mutable nullable properties, filled
 * once from constructor arguments that may all be omitted.
 */
package net.dalmefen.view.homeview

import net.dalmefen.fragment.GoodPlayVideo.YdnFunVideosBean

/**
 * Omitted strings default to an empty string, and labels and ydnFunVideosBean default to null. An
 * explicit null argument stays null.
 */
class ComeGameBean(gamePic_logo:String?="",
                   gamePic_ver:String?="",
                   gamePic_hor:String?="",
                   gamePic_hor_big:String?="",
                   gameName:String?="",
                   briefIntro:String?="",
                   otherIntro:String?="",
                   labels:List<String>?=null,
                   grade:String?="",
                   updateTime:String?="",
                   optionName:String?="",
                   ydnFunVideosBean:YdnFunVideosBean?=null) {

    var gamePic_logo:String?
    var gamePic_ver:String?
    var gamePic_hor:String?
    var gamePic_hor_big:String?
    var gameName:String?
    var briefIntro:String?
    var otherIntro:String?
    var labels:List<String>?
    var grade:String?
    var updateTime:String?
    var optionName:String?

    var ydnFunVideosBean:YdnFunVideosBean?

    init {
        // Each argument is copied as is into the property of the same name, with no checks or
        // trimming.
        this.gamePic_logo = gamePic_logo
        this.gamePic_ver = gamePic_ver
        this.gamePic_hor = gamePic_hor
        this.gamePic_hor_big = gamePic_hor_big
        this.gameName = gameName
        this.briefIntro = briefIntro
        this.otherIntro = otherIntro
        this.labels = labels
        this.grade = grade
        this.updateTime = updateTime

        this.optionName = optionName
        this.ydnFunVideosBean = ydnFunVideosBean
    }
}

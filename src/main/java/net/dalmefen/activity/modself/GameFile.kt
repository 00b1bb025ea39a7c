/*
 * Serializable record of one game file with its game id, type, description, images and favourite
 * state. Every property except pics is a nullable string starting empty, and the full constructor
 * takes the values in declaration order.
 */
package net.dalmefen.activity.modself

import java.io.Serializable
import java.util.ArrayList

class GameFile:Serializable {
    var id:String? = ""
    var companyid:String? = ""
    var gameid:String? = ""//游戏id
    var type:String? = ""
    var fileurl:String? = ""
    var name:String? = ""
    var filedescription:String? = ""
    var fileusage:String? = ""
    /**
     * A single picture alongside the pics list; nothing here keeps the two in step.
     */
    var pic:String? = ""
    var createtime:String? = ""
    var createday:String? = ""
    /**
     * A string here, unlike the Int favourite count in the mod detail model.
     */
    var collectcount:String? = ""
    var isCollection:String? = ""
    var isdisplay:String? = ""
    var nickname:String? = ""
    /**
     * Java serialization of a GameFile also writes this list, so any list assigned here must
     * itself be serializable; the default ArrayList is.
     */
    var pics: List<String?>? = ArrayList()
    constructor()
    constructor(
        id: String? = "",
        companyid: String? = "",
        gameid: String? = "",
        type: String? = "",
        fileurl: String? = "",
        name: String? = "",
        filedescription: String? = "",
        fileusage: String? = "",
        pic: String? = "",
        createtime: String? = "",
        createday: String? = "",
        collectcount: String? = "",
        isCollection: String? = "",
        isdisplay: String? = "",
        nickname: String? = "",
        pics: List<String?>? = ArrayList(),
    ) {
        this.id = id
        this.companyid = companyid
        this.gameid = gameid
        this.type = type
        this.fileurl = fileurl
        this.name = name
        this.filedescription = filedescription
        this.fileusage = fileusage
        this.pic = pic
        this.createtime = createtime
        this.createday = createday
        this.collectcount = collectcount
        this.isCollection = isCollection
        this.isdisplay = isdisplay
        this.nickname = nickname
        this.pics = pics
    }
}

/*
 * Holds the details of one mod: like, favourite and view counts, file and download info, and the
 * linked game and member objects. Every property is mutable and nullable. Apart from game and
 * member, each starts as an empty string, zero or an empty list, so it becomes null only if null
 * is assigned later.
 */
package net.dalmefen.activity.moddetail

import java.util.ArrayList

class ModInfoEntrity {
    var like:Int? = 0//是否点赞 1点赞 0未点赞
    var likeNum:String? = ""//点赞数量
    var isCollection:String? = ""//是否收藏
    /**
     * Held as a number while likeNum is a string, so the two counts need different handling.
     */
    var browseNum:Int? = 0//浏览数
    var self:String? = ""
    var typeId:String? = ""
    var typeName:String? = ""
    var gameName:String? = ""
    var gameIcon:String? = ""
    var id:String? = ""
    var companyid:String? = ""
    var gameid:String? = ""
    var fileurl:String? = ""
    var name:String? = ""
    var filedescription:String? = ""
    var fileusage:String? = ""
    var member:memberModDetailBean? = null
    var status:String? = ""
    var createtime:String? = ""
    var collectcount:Int? = 0
    /**
     * Defaults to a new empty list for each instance, but callers may still assign null.
     */
    var pics: List<String?>? = ArrayList()
    var existFile:String? = ""
    var game:GameModDetailBean? = null
    var fileName:String? = ""
    var fileSize:String? = ""
    var fileDownloadUrl:String? = ""
    /**
     * Leaves every property at its declared default, for code that fills the fields one by one.
     */
    constructor()
    /**
     * The parameter order differs from the property order above, with game and status first, so
     * positional calls must follow this list. Named arguments let a caller set only the fields it
     * has, and the rest take the same defaults as the properties.
     */
    constructor(
        game: GameModDetailBean? = null,
        status: String? = "",
        like: Int? = 0,
        likeNum: String? = "",
        isCollection: String? = "",
        browseNum: Int? = 0,
        self: String? = "",
        typeId: String? = "",
        typeName: String? = "",
        gameName: String? = "",
        gameIcon: String? = "",
        member: memberModDetailBean? = null,
        id: String? = "",
        companyid: String? = "",
        gameid: String? = "",
        fileurl: String? = "",
        name: String? = "",
        filedescription: String? = "",
        fileusage: String? = "",
        createtime: String? = "",
        collectcount: Int? = 0,
        pics: List<String?>? = ArrayList(),
        existFile: String? = "",
        fileName: String? = "",
        fileSize: String? = "",
        fileDownloadUrl: String? = ""
    ) {
        this.game = game
        this.status = status
        this.like = like
        this.likeNum = likeNum
        this.isCollection = isCollection
        this.browseNum = browseNum
        this.self = self
        this.typeId = typeId
        this.typeName = typeName
        this.gameName = gameName
        this.gameIcon = gameIcon
        this.member = member
        this.id = id
        this.companyid = companyid
        this.gameid = gameid
        this.fileurl = fileurl
        this.name = name
        this.filedescription = filedescription
        this.fileusage = fileusage
        this.createtime = createtime
        this.collectcount = collectcount
        this.pics = pics
        this.existFile = existFile
        this.fileName = fileName
        this.fileSize = fileSize
        this.fileDownloadUrl = fileDownloadUrl
    }
}

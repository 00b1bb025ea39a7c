/*
 * Mutable holder of nullable fields for one recommended entry, filled either through the
 * constructor or by setting properties directly.
 */
package net.dalmefen.fragment.videos

class MakretRecmGoodEntity {

    /**
     * Every parameter has a default matching its property's default, so a no-argument call gives
     * the same state: channel 1, text fields empty, the image list, comment and local image path
     * null.
     */
    constructor(

        id:String? = "",
        channel:Int? = 1,
        coverImg:String? = "",
        gameImgs:MutableList<String>? = null,
        name:String? = "",
        gameCount:String? = "",
        coverIntroduce:String? = "",
        comment:RecomGoodCommentEntity? = null,
        localImgPath:String? = null

    ){

        this.id = id
        this.channel = channel
        this.coverImg = coverImg
        this.gameImgs = gameImgs
        this.name = name
        this.gameCount = gameCount
        this.coverIntroduce = coverIntroduce
        this.comment = comment
        this.localImgPath = localImgPath

    }

    /**
     * id : 纯种类主键id
     * channel : 渠道
     * coverImg : 封面图
     * gameImgs : 游戏预览图
     * name : 种类名称
     * gameCount : 游戏数量
     */

    var id: String? = ""
    var channel: Int? = 1
    var coverImg: String? = ""
    var gameImgs: MutableList<String>? = null
    var name: String? = ""
    var gameCount: String? = ""
    var coverIntroduce:String? = ""
    var comment:RecomGoodCommentEntity? = null
    /**
     * Unlike the other text fields, this defaults to null rather than an empty string.
     */
    var localImgPath:String? = null

}

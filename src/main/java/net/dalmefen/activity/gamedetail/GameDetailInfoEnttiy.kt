package net.dalmefen.activity.gamedetail

import java.io.Serializable

import net.dalmefen.activity.hpcgamedetail.GameStrategyShowBean

/**
 *@name: GameDetailInfoEnttiy
 *@packgename: net.dalmefen.activity.gamedetail
 */
 class GameDetailInfoEnttiy(

        var imges: List<ImageEntity> ?=null,//图片
        var videos: List<VideoInfoEntity>? = null,//图片 视频

        var steamGameId :String ?="",
        var gameId :String?="",
        var isydnnew :String ?="",//isydnnew:1 ,//当前是否为磐石最新版 1：是 2：不是
        var title :String ?="",//游戏名称
        var titleEn :String ?="",//游戏名称(英文)

        var icon :String ?="",//游戏图片
        var gameSign :String ?="",//游戏标签
        var cost :String ?="",//需要用户支付总费用
        var price :String ?="",// 原价
        var discount :String ?="",// 折扣率

        var awards:List<AwardsEntity> ?=null,//游戏奖项
        var introduction :String?="",//游戏简介 html
        var publishedate :String?="",//发行时间
        var developer:String ?="",//开发商
        var publisher:String ?="",//发行
        var DLCs:String ?="",//dlc
        var isCloudPlay:Int?=0,//是否云游戏 是否支持磐石云 0不支持1支持
        var isChinese :Int?=1,//是否支持中文 0不支持1支持
        var isSingle :Int?=1,   //是否单机 0不 1 是
        var isMultiple:Int?=1,  //是否支持多人操作 0不 1 是
        var isNet:Int?=1,   //是否支持联网 0不 1 是
        var isCloud:Int?=0,   //是否云存档 0不 1 是
        var scoreTotal:String?="0",//总评论
        var avgScore:String? ="0",//平均分
        var scoreDetail:List<Int>?=null,//打分详情
        var platform:PlatformEntity?=null,//平台
        var collectionType : Int?=0,//收藏状态: 0没有收藏  1已收藏
        var evaluate : Int?=0,
        var isSkip:Int?=0,
        var isKeep:Int?=0,
        var isOwnSteam :Int?=0,
        var isHistoryLow:Int?=0,
        var superButton :Int?=1,//superButton:1 //超能计划按钮显示 1显示 2不显示
        var gameStrategyShow:GameStrategyShowBean?=null,
        var gameMODShow :GameStrategyShowBean?=null,
        var gameNewsShow :GameStrategyShowBean?=null,
        var devCompanyId :String? = "",
        var hasBanner :Int? = 0,
        var bannerImgUrl :String? = "",
        var bannerJumpUrl :String? = "",
        var bid :String?="",

       ) :Serializable{
 }

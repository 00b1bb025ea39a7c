/*
 * Holds the fields shown on one game's detail page as a plain Serializable bean, so a whole
 * instance can be written out and restored through Java serialization.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * Most fields are nullable but default to an empty string, 0 or 1 (gameKeyType), and tpyeName
 * defaults to null; only favoritesCount and subscribeCount are non-null Int. Flags such as isSteam
 * and issubscribe are kept as strings, not booleans.
 */
class GameDetailUpBean(var gameId: String? = "",
                    var tpyeName: List<GameTpyeNameList>? = null,
                    var homepicurl: String? = "",
                    var isHongPc:String?="",//是否红点
                    var homevideourl: String? = "",
                    var userScore: String? = "",//用户评分
                    var type: String? = "",//商城类型
                    var isGamecomment: String? = "",//是否能评分
                    var fabuloustype: String? = "",//点赞类型
                    var gameName: String? = "",
                    var isSteam: String? = "",//是否有steam库
                    var issubscribe: String? = "",//是否订阅
                    var steamIconUrl: String? = "",//steam启动图标
                    var id: String? = "",//是否收藏
                    var hometitle: String? = "",
                    var gameAbstract: String? = "",//简介
                    var shoppingcartUrl: String? = "",//url地址
                    var isVideo: String? = "",//是否厂家vr内容
                    var shareLink:String?="",//分享链接
                    var platformName:String?="",//平台名称
                    var platformIconUrl:String?="",//平台图标
                    var isDownload:Int?=0,//是否可以下载 1.可以 2.不可以
                    var gameKeyType:Int?=1,//激活码类型 1.empty 2.使用 3.发放
                    var gameKeyId:String?="",//激活码id

                    var favoritesCount: Int=0,//收藏数量
                    var subscribeCount: Int=0 //订阅数量
) : Serializable

package net.dalmefen.fragment.GoodPlayVideo

import java.io.Serializable

/**
 * 推荐视频bean
 */
class YdnFunVideosBean(
    var id: String = "",//	视频ID
    var content: String = "",
    var hwIsScore         : String = "",
    var type_code         : String = "",//	游戏类型代码
    var homevideourl      : String = "",//	视频url
    var type              : String = "",//	类型
    var tpyeName          : MutableList<TpyeNameList> = mutableListOf(),//标签列表
    var gameId            : String = "",//	视频绑定游戏id(无绑定为空)
    var hometitle         : String = "",//	标题
    var homepicurl        : String = "",//	图片url
    var isGrounding       : String = "",
    var isHongPc          : String = "",//	1/0   1为9:16  0为16:9
    var isSteam           : String = "",//	1为在Steam上架
    var goodDetailType    : String = "",
    var goodDetailCode    : String = "",//	详情游戏代码
    var showTime          : String = "5",//	显示次数
    var goodDetailLink    : String = "",//	详情链接
    var detailPic         : String = "",//	图片URL
    var detailTile        : String = "",//	详情标题
    var isAlert           : String = ""//	游戏提醒	0:无提醒  1：是否开始游戏提醒
) : Serializable

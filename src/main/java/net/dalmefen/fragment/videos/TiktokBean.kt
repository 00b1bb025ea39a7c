package net.dalmefen.fragment.videos

import java.io.Serializable

import net.dalmefen.http.XrAdEntity

/**
 * Serializable, so any non-null XrAdEntity held here must be serializable too, or writing this
 * object fails.
 */
class TiktokBean : Serializable {

    var id: String? = null
    var watcheId: String? = null// 视屏观看id
    var praisenumber = 0//点赞数量
    var title: String? = null//标题
    var content: String? = null// 内容
    var videourl: String? = null//视频地址
    var picurl: String? = null//图片地址
    var status = 0//状态
    var times = 0//时长
    var browsenum = 0//浏览量
    var videosize: String? = null
    var videowidth = 0//视屏宽度
    var videoheight = 0//视屏高度
    var picwidth = 0//图片宽度
    var picheight = 0//图片高度
    var createtime: String? = null//创建时间
    var isdisplay = 0
    var ispraise = 0//是否点赞
    var authorid: String? = null//作者id
    var authorname: String? = null//作者姓名
    var authorportrait: String? = null//作者头像
    var isadvertise = 0
    var isgetfreetime = 0
    /**
     * Kept as a string "0"/"1" here, while the adapter's NewTiktokBean items compare attention to
     * the number 0.
     */
    var attention = "0"//是否有关注的key，0还不是关注状态，1已经是关注状态
    var shareLink: String? = null // 分享的的链接
    var type: String? = ""//可显示类型，0横向显示，1竖向显示
    var upnumber: Int = 0//点赞数
    var remark: String? = ""//备注
    var time: String? = ""//时间
    var ishorizontal : String? = "0"//视频是否为横屏
    var justNow: String? = ""//当前时刻
    var ydnFreeTimeDailytaskOuradverConfig: XrAdEntity? = null
    var advertisebuttonname: String? = ""

}

package net.dalmefen.utils.wxqqshare

/**
 * One share that a web page or the net disk asks for: [channel] 0 WeChat chat, 1 WeChat moments,
 * 2 QQ, 3 QQ zone; [shareType] 1 web page, 2 video, 3 picture, other text.
 */
class ShareOneChannelEntity(
    var shareUrl: String? = null,
    var title: String? = null,
    var content: String? = null,
    var picUrl: String? = null,
    var shareType: Int = 0,
    var channel: Int = 0
)

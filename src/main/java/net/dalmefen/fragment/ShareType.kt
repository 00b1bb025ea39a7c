package net.dalmefen.fragment

/**
 * Kind of shared content: a web page, a video, only an image, or only text.
 */
enum class ShareType {
    //网页
    WEB,
    //视频
    VIDEO,
    //纯图
    IMAGE,
    //纯文本
    TEXT,
    //The game and commodity sheet's kinds: a virtual good, a reinstall, a resource and a hot pick.
    VIR,
    INSTALL,
    RESOURCE,
    GOODLOOK,
}

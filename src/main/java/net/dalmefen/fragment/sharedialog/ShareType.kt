package net.dalmefen.fragment.sharedialog

/**
 * Kind of shared content. Reordering entries shifts the ordinals of later ones.
 */
enum class ShareType {
    WEB,//网页
    VIDEO,//视频
    IMAGE,
    TEXT//文字
}

package net.dalmefen.fragment.sharedialog

/**
 * Append new sources at the end so existing ordinals stay unchanged.
 */
enum class ShareFromType {
    GOODLOOK,//真点看详情
    OTHER,
    WEBDETAIL,//网页
    WEBSHOP,//购物场景
    GAMEDETAIL//小游戏

}

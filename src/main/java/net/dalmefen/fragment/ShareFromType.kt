/*
 * Enumerates the sources from which a share can be started.
 */
package net.dalmefen.fragment

enum class ShareFromType {
    //精彩
    GOODLOOK,
    //其他
    OTHER,
    WEBDETAIL,
    WEBSHOP,
    GAMEDETAIL,
    GAME
}

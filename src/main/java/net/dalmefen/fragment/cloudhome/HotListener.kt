/*
 * Callback for a tap on a game entry, with its ids and jump URL.
 */
package net.dalmefen.fragment.cloudhome

interface HotListener {
    fun gameClick(gameid: String, isydn: String, ismore: String,homePageIsMoreJumpUrlAndroid: String?)
}

/*
 * Callback for a tapped top banner, given its game id and isydn value.
 */
package net.dalmefen.fragment.cloudhome

interface BannerListener{
    fun topBannerClick(gameid:String, isydn:String)
}

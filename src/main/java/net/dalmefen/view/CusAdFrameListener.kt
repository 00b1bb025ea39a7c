/*
 * Callbacks reporting ad connection errors, ad clicks and web ad clicks.
 */
package net.dalmefen.view

import net.dalmefen.http.XrAdEntity

interface CusAdFrameListener {
    fun  onConnectAdError()
    fun onAdClick(id:String?,link:String?,isRewardAd:Boolean?=false)
    fun onWebAdClick(type:String?, xrAdEntity: XrAdEntity?)
}

/*
 * Reply payload; a needCode of 1 moves the privacy dialog to state 2.
 */
package net.dalmefen.activity.steaminfo

class SteamPrivacyResult(var needCode: Int? = 0)

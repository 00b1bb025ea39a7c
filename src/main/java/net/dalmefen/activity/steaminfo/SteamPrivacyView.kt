/*
 * Callbacks through which the privacy presenter pushes dialog states and loaded account data.
 */
package net.dalmefen.activity.steaminfo

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity

interface SteamPrivacyView : BaseView {
    fun openDialogStateChanged(state: Int)
    fun showSteamAccount(it: SteamAccountEntity)
}

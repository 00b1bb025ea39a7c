/*
 * Declares fetching a company's Steam play info and submitting a privacy status update with an
 * optional code.
 */
package net.dalmefen.activity.steaminfo

import net.dalmefen.base.BasePresenter

interface SteamPrivacyPresenter : BasePresenter<SteamPrivacyView> {
    fun getUserSteamPlayInfo(companyId: String)
    fun updateUserSteamPrivacyStatus(code: String = "")
}

package net.dalmefen.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import net.dalmefen.activity.gamedetail.ExplorGameEntity
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment

/*  Where a game picked anywhere in the app leads: its detail sheet. */

/**
 * Opens the game's detail sheet over the current screen, on top of any game sheet already open.
 * The sheet loads the game for its install state [isydnNew] ("0" installed on the cloud PCs, "2"
 * published by its developer, "3"/"4" not installed, "5" a Steam game known by [steamGameId]) and
 * shows what that state offers: connect or buy, developer news, Steam figures. A game picked from
 * the explore cards brings their list ([explorGameEntity]), so the sheet can page through them.
 * [isydn] and [isPreloading] are taken as callers give them; the sheet loads on opening either way.
 */
fun Context.showGameDetail(
    isydn: String? = null,
    isydnNew: String? = null,
    gameId: String? = null,
    gameName: String? = null,
    steamGameId: String? = null,
    fromType: String? = null,
    isMarket: Boolean = false,
    price: String? = null,
    discount: String? = null,
    entrance: String? = null,
    explorGameEntity: ExplorGameEntity? = null,
    isPreloading: Boolean = false
) {
    val activity = scanForActivity(this) as? FragmentActivity ?: return
    if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
    val explorGame = explorGameEntity?.gameList?.getOrNull(explorGameEntity.index ?: 0)
    val sheet = NewGameInfoSheetFragment.newInstance(
        gameId = gameId ?: explorGame?.gameId,
        gameName = gameName ?: explorGame?.title,
        steamGameId = steamGameId ?: explorGame?.steamid,
        isydnNew = isydnNew ?: explorGame?.isydnnew ?: "0",
        isMarket = isMarket,
        price = price,
        discount = discount,
        explor = explorGameEntity,
        explorIndex = explorGameEntity?.index ?: 0,
        fromType = fromType ?: entrance
    )
    GameSheetStack.showSheet(sheet, activity.supportFragmentManager, "gamedetail")
}

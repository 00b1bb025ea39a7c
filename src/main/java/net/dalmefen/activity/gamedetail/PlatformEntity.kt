/*
 * A serializable platform record; its nullable fields default to 0 or empty.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class PlatformEntity(
        var type: Int? = 0,
        var name:String? ="",
        var isSteamFree: Int? = 0
):Serializable

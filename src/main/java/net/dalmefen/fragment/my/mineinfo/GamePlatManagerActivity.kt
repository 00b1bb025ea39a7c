package net.dalmefen.fragment.my.mineinfo

import android.app.Activity
import android.os.Bundle
import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

/**
 * Manages the game platforms shown on the profile's data tab. Its content is the app's game
 * management page ("managementgame", as the home screen's own manage button opens it), shown in
 * the web screen; this one hands over to it and closes.
 */
class GamePlatManagerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Apis.getHwUrlNew("managementgame").startWebActivity(this)
        finish()
    }
}

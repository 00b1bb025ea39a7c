package net.dalmefen.fragment.my.mineinfo

import android.app.Activity
import android.os.Bundle
import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

/**
 * The task and score page of the profile's data tab. Its content is the app's task home page
 * ("mytaskhome", as the data tab's own task link opens it), shown in the web screen; this one
 * hands over to it and closes.
 */
class ScoreActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        "${Apis.getHwUrlNew("mytaskhome")}?navigation=0".startWebActivity(this)
        finish()
    }
}

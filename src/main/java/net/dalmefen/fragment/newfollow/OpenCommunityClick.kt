/*
 * Handles a click by logging a follow_launch event, then opens the communityPublic web page, but
 * only if the token check passes and a context exists.
 */
package net.dalmefen.fragment.newfollow

import android.view.View

import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.startWebActivity

class OpenCommunityClick (private val fragment: NewFollowFragment):(View)->Unit{
    override fun invoke(it: View) {
        XrEvent.addEvent("follow_launch")
        if (fragment.checkToken()){
            fragment.context?.let {
                Apis.getHwUrlNew("communityPublic").startWebActivity(it)
            }
        }
    }
}

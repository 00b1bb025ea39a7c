/*
 * When the user guide reports exit, slides the menu's guide view out to the left if it exists.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.hideFromLeft
import net.dalmefen.view.userguide.OnUserGuideViewListener

class OpenUserGuideListener(private val labby: CusMenuLabby) : OnUserGuideViewListener {

    override fun onUserGuideExit() {
        labby.cusUserGuideView?.let {
            hideFromLeft(it)
        }
    }
}

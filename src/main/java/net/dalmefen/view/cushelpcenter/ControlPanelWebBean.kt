/*
 * Exposes four JavaScript-callable methods to the help-center page. Each one logs its own name and
 * forwards the call to the OnControlPanelWebListener given at construction. openNewUserGuide also
 * calls addEvent with a fixed event name after forwarding.
 */
package net.dalmefen.view.cushelpcenter

import android.webkit.JavascriptInterface
import net.dalmefen.base.OnControlPanelWebListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent

class ControlPanelWebBean constructor(val webListener: OnControlPanelWebListener) {
    private val TAG = "ControlPanelWebBean"

    /**
     * The msg argument is never read; the page's call only selects which listener method runs.
     */
    @JavascriptInterface
    fun closeHelpCenter(msg: Any) {
        LogUtil.i(TAG, "closeHelpCenter")
        this.webListener?.closeHelpCenter()
    }

    @JavascriptInterface
    fun openNewUserGuide(msg: Any) {
        LogUtil.i(TAG, "openNewUserGuide")
        this.webListener?.openNewUserGuide()
        // The event is recorded after the listener is called, so it is recorded even though the
        // listener may act later on another thread.
        addEvent("cloud_menu_helping_teach")
    }

    @JavascriptInterface
    fun questionfeedback(msg: Any) {
        LogUtil.i(TAG, "questionfeedback")
        this.webListener?.questionfeedback()
    }

    @JavascriptInterface
    fun back(msg: Any) {
        LogUtil.i(TAG, "back")
        this.webListener?.onBack()
    }
}

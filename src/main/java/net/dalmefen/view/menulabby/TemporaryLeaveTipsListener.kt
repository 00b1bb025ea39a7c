/*
 * Receives the disconnect tips text and a hasTime flag, logs the text, and opens the
 * temporary-leave dialog, with TemporaryLeaveOptionListener handling the chosen option.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showLabbyTempLeaveDialog

internal class TemporaryLeaveTipsListener(private val menu: CusMenuLabby) : (String, Boolean) -> Unit {

    override fun invoke(tips: String, hasTime: Boolean) {
        LogUtil.i(menu.TAG, "getDisconnectTipsMessage $tips")
        showLabbyTempLeaveDialog(
            menu.context,
            if (tips.isBlank()) {
                // A blank tips string, including one of only whitespace, is replaced by one of two
                // built-in HTML messages, chosen by hasTime.
                if (hasTime) "<html><body>\u540e\u53f0\u6302\u673a<font color='#0dedb6'>\u4e09\u5206\u949f</font>\u540e\u5c06<font color='#5af390'>\u81ea\u52a8\u65ad\u5f00</font></body></html>" else "<html><body>\u540e\u53f0\u6302\u673a\u5c06\u7ee7\u7eed\u8ba1\u8d39</html>"
            } else {
                tips
            },
            hasTime,
            TemporaryLeaveOptionListener(menu)
        )
    }
}

/*
 * When invoked, detaches the CusMouseWheelView through removeViewFromParent and then calls exit on
 * the owning CusKeyAttrView.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class MouseWheelExitAction(
    private val keyView: CusMouseWheelView,
    private val owner: CusKeyAttrView,
) {

    operator fun invoke(scope: CoroutineScope, view: View) {
        keyView.removeViewFromParent()
        owner.exit()

    }
}

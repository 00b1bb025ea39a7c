/*
 * When invoked, detaches the MouseKeyView through removeViewFromParent and then calls exit on the
 * owning CusKeyAttrView.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class MouseExitAction(
    private val keyView: MouseKeyView,
    private val owner: CusKeyAttrView,
) {

    operator fun invoke(scope: CoroutineScope, view: View) {
        keyView.removeViewFromParent()
        owner.exit()

    }
}

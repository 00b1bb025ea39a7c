/*
 * Click handler that sends "queue_quit_continue" to XrEvent.addEvent, then dismisses
 * orderCanceldialog if it is held.
 */
package net.dalmefen.utils

import android.view.View

internal object OrderCancelContinueClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("queue_quit_continue")
        orderCanceldialog?.dismiss()
    }
}

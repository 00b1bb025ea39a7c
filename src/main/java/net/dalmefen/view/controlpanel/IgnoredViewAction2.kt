package net.dalmefen.view.controlpanel

import android.view.View

/**
 * Does nothing with the view; same behaviour as IgnoredViewAction.
 */
internal object IgnoredViewAction2 : (View) -> Unit {
    override fun invoke(it: View) {
    }
}

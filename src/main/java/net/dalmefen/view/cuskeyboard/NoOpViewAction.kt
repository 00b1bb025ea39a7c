/*
 * Shared View callback that ignores the view it receives and does nothing.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View

/**
 * No-operation action.
 */
internal object NoOpViewAction : (View) -> Unit {
    override fun invoke(it: View) = Unit
}

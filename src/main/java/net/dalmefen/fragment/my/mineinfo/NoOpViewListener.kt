/*
 * View callback that ignores the view and does nothing.
 */
package net.dalmefen.fragment.my.mineinfo

import android.view.View

object NoOpViewListener : (View) -> Unit {
    override fun invoke(view: View) = Unit
}

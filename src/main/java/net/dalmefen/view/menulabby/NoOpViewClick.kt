/*
 * A view click handler that ignores the clicked view and does nothing.
 */
package net.dalmefen.view.menulabby

import android.view.View

private class NoOpViewClick : (View) -> Unit {
    override fun invoke(p1: View) = Unit
}

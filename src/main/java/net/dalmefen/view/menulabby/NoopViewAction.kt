/*
 * A view action that ignores its view and does nothing when invoked.
 */
package net.dalmefen.view.menulabby

import android.view.View

internal object NoopViewAction : Function1<View, Unit> {
    override fun invoke(it: View) = Unit
}

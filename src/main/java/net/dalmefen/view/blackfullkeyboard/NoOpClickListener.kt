/*
 * A click handler whose invoke ignores the view and does nothing.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View

internal object NoOpClickListener : (View) -> Unit {

    override fun invoke(view: View) {

    }

}

/*
 * Callback that, when invoked, starts TennagePasswordCloseActivity from the held detail activity
 * through Anko's startActivity, passing no extras.
 */
package net.dalmefen.activity.allgamedetail

import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import org.jetbrains.anko.startActivity

internal class PasswordCloseOpener5(private val activity: HpcPreinsatllGameDetailActivity) :
    () -> Unit {
    override fun invoke() {
        activity.startActivity<TennagePasswordCloseActivity>()
    }
}

/*
 * Supplies a click action that opens TennagePasswordCloseActivity from the given game detail
 * activity through Anko's startActivity, passing no extras.
 */
package net.dalmefen.activity.allgamedetail

import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity

import org.jetbrains.anko.startActivity

internal class InitViewClickStartPasswordClose(private val activity: HpcUnPreinsatllGameDetailActivity) :
    () -> Unit {
    override fun invoke() {
        activity.startActivity<TennagePasswordCloseActivity>()
    }
}

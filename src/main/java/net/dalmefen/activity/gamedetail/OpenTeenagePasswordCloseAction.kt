/*
 * Function object that, when invoked, opens TennagePasswordCloseActivity from the fragment's host
 * activity with no intent extras.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity

import org.jetbrains.anko.internals.AnkoInternals

class OpenTeenagePasswordCloseAction(private val fragment: NewGameuninstallSheetFragment) :
    () -> Unit {
    override fun invoke() {
        // requireActivity throws if the fragment is not attached, so invoke this only while it is.
        fragment.startActivity(
            AnkoInternals.createIntent(
                fragment.requireActivity(),
                TennagePasswordCloseActivity::class.java,
                arrayOf()
            )
        )
    }
}

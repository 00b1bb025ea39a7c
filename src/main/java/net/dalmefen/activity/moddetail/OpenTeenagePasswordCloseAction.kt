/*
 * Callback that opens the teenage-mode password close screen from the mod detail activity.
 */
package net.dalmefen.activity.moddetail

import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity

import org.jetbrains.anko.startActivity

class OpenTeenagePasswordCloseAction(var activity: ModDetailActivity) :() ->Unit{
    override fun invoke() = activity.run {
        startActivity<TennagePasswordCloseActivity>()

    }
}

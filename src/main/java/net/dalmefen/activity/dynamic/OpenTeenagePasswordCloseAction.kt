/*
 * Callback with no arguments that starts TennagePasswordCloseActivity from the given
 * DynamicDetailActivity, building the intent with Anko and no extras.
 */
package net.dalmefen.activity.dynamic

import kotlin.Pair

import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity

import org.jetbrains.anko.internals.AnkoInternals

internal class OpenTennagePasswordCloseAction(private val activity: DynamicDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            AnkoInternals.createIntent(activity, TennagePasswordCloseActivity::class.java, arrayOf<Pair<String, Any?>>())
        )
    }
}

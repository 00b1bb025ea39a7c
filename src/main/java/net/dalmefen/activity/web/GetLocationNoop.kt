/*
 * Singleton Function0 that does nothing when invoked.
 */
package net.dalmefen.activity.web

internal object GetLocationNoop : Function0<Unit> {
    override fun invoke() {
    }
}

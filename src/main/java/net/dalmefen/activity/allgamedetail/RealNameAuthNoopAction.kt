/*
 * Singleton callback with no arguments whose invocation does nothing.
 */
package net.dalmefen.activity.allgamedetail

internal object RealNameAuthNoopAction : () -> Unit {
    override fun invoke() = Unit
}

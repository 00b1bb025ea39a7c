/*
 * A do-nothing callback of type () -> Unit.
 */
package net.dalmefen.view

internal object ConnectSuccessNoop : () -> Unit {
    override fun invoke() {}
}

/*
 * No-argument callback that does nothing when invoked.
 */
package net.dalmefen.fragment.my.mineinfo

object NoOpUnitAction : () -> Unit {
    override fun invoke() = Unit
}

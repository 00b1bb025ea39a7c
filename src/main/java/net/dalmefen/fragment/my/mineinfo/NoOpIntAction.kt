/*
 * Int callback that ignores its argument and does nothing.
 */
package net.dalmefen.fragment.my.mineinfo

object NoOpIntAction : (Int) -> Unit {
    override fun invoke(option: Int) = Unit
}

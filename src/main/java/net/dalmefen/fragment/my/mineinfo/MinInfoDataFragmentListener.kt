/*
 * Declares a single callback, startRefresh, for an implementer to handle.
 */
package net.dalmefen.fragment.my.mineinfo

interface MinInfoDataFragmentListener {
    fun startRefresh()
}

/*
 * Callback reporting a switch into or out of landscape, with isLand true for landscape.
 */
package net.dalmefen.fragment.videos

interface OnLanScreenListener {

    fun onScreenLand(isLand: Boolean)
}

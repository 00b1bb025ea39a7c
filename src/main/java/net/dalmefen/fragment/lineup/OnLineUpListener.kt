/*
 * Line-up callbacks; only onLineUpTransZone is required, onLineupDismiss defaults to a no-op.
 */
package net.dalmefen.fragment.lineup

interface OnLineUpListener {

    fun onLineUpTransZone()

    fun onLineupDismiss() {}
 }

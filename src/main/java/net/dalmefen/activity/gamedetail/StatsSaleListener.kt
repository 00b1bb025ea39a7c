/*
 * Callback from the stats header reporting a newly selected rank type.
 */
package net.dalmefen.activity.gamedetail

interface StatsSaleListener {
    fun onTypeSelectedChanged(type: Int)
}

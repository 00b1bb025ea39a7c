/*
 * A single no-argument callback that signals a refresh has finished.
 */
package net.dalmefen.fragment.newfollow

interface OnNewFollowRefreshListener {
    fun onNewFollowRefreshed()
}

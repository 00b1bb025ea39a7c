/*
 * Implemented by NodataFollowView: one callback hides the chosen section and the other reloads it
 * from the server.
 */
package net.dalmefen.fragment.newfollow

interface OnRecommendUserDialogListener {
    fun uninterestedRecommend()
    fun onRecommendRefresh()
}

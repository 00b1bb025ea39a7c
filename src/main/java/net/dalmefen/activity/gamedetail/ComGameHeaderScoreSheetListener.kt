/*
 * Hides the header's score publish view, then passes the published event on to the header's
 * listener.
 */
package net.dalmefen.activity.gamedetail

class ComGameHeaderScoreSheetListener(private val headerView: ComGameHeaderView) :
    OnGameScoreSheetListener {
    override fun onGameScorePublished() {
        headerView.hideScorePublishView()
        headerView.listener.onGameScorePublished()
    }

}

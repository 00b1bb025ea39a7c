/*
 * A single callback fired once a game score is published.
 */
package net.dalmefen.activity.gamedetail

interface OnGameScoreSheetListener {
    fun onGameScorePublished()
}

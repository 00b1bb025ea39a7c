package net.dalmefen.activity.videoplayer

import android.content.Context
import net.dalmefen.fragment.videos.NewTiktokBean

/**
 * Keeps one prepared [TXVodPlayerWrapper] for each video near the one on screen, so that paging
 * to a neighbour starts at once. [updateManager] is given the window of videos to hold: players of
 * videos that left it are stopped and reused for the new ones, each loaded with its video's url.
 */
class PlayerManager(private val context: Context) {

    private val players = ArrayList<Pair<NewTiktokBean, TXVodPlayerWrapper>>()

    fun updateManager(videos: List<NewTiktokBean>) {
        val gone = players.filter { held -> videos.none { it === held.first } }
        players.removeAll(gone)
        val spare = ArrayList<TXVodPlayerWrapper>()
        gone.forEach { (_, player) ->
            player.stopPlay()
            player.setVodChangeListener(null)
            player.setPlayerView(null)
            spare.add(player)
        }
        videos.forEach { video ->
            if (players.none { it.first === video }) {
                val player = if (spare.isEmpty()) TXVodPlayerWrapper(context) else spare.removeAt(0)
                player.preStartPlay(video.homeVideoUrl)
                players.add(video to player)
            }
        }
    }

    /** The player of [video], or null when it is not in the window; every other player is paused. */
    fun getPlayer(video: NewTiktokBean): TXVodPlayerWrapper? {
        val player = players.firstOrNull { it.first === video }?.second
        players.forEach { (_, other) ->
            if (other !== player) {
                other.pausePlay()
            }
        }
        return player
    }

    fun releasePlayer() {
        players.forEach { (_, player) ->
            player.setVodChangeListener(null)
            player.stopPlay()
        }
        players.clear()
    }
}

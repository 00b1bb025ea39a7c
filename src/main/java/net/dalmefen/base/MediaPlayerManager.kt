/*
 * Keeps one lazily created TXVodPlayer for the app. getPlayer builds it on first use and applies
 * cache and playback settings. releasePlayer stops it and drops it, so the next getPlayer builds a
 * fresh one.
 */
package net.dalmefen.base

import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication

object MediaPlayerManager {
    private var playerInstance: TXVodPlayer? = null

    fun getPlayer(): TXVodPlayer {
        if (playerInstance == null) {
            playerInstance = TXVodPlayer(MyApplication.context)
            initPlayerSettings()
        }
        return playerInstance!!
    }

    private fun initPlayerSettings() {
        val cacheHost =
            "${MyApplication.context.cacheDir?.path}/txgamecache"
        TXPlayerGlobalSetting.setCacheFolderPath(cacheHost)
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        // Muted only when gameVideoMute_android equals 1.
        playerInstance?.setMute(LoginManager.gameVideoMute_android == 1)
        playerInstance?.setLoop(false)
    }

    fun releasePlayer() {
        playerInstance?.stopPlay(false)
        playerInstance = null
    }
}

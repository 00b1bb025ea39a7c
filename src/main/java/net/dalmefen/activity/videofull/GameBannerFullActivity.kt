/*
 * Plays a game page's banner videos full screen one after another, without looping. initData
 * parses the "bannerList" extra into id/url pairs and starts at the entry whose id equals the
 * "position" extra. onPlayEnd moves through the list, and when it runs out or meets an empty url,
 * setIntentResult passes the current id, progress and mute state to GameSheetStack and finishes.
 */
package net.dalmefen.activity.videofull

import android.os.Bundle
import kotlin.Pair
import net.dalmefen.activity.gamedetail.GameSheetStack

/**
 * 游戏页面banner 全屏视频播放
 */
class GameBannerFullActivity : VideoFullActivity() {

    private val bannerList = mutableListOf<Pair<Int, String>>()

    private var curIndex = 0

    override var showTopBar = false

    override fun initData() {
        super.initData()
        // bannerList 格式: id-url,id-url
        if (intent.hasExtra("bannerList")) {
            val bannerListStr = intent.getStringExtra("bannerList")
            bannerListStr?.also {
                val split = bannerListStr.split(",")
                split.forEach { str ->
                    if (str.isNotEmpty()) {
                        // The limit of 2 keeps later dashes inside the url, so "7-a-b" gives id 7
                        // and url "a-b"; entries with no dash or an empty url are skipped.
                        val idSource = str.split("-", limit = 2)
                        if (idSource.size > 1 && idSource[1].isNotEmpty()) {
                            bannerList.add(Pair(idSource[0].toInt(), idSource[1]))
                        }
                    }
                }
            }
            val position = intent.getIntExtra("position", 0)

            // If no id matches, curIndex stays 0 and no url is set here; with duplicate ids the
            // last match wins.
            bannerList.forEachIndexed { index, pair ->
                if (pair.first == position) {
                    curIndex = index
                    this.setUrl(pair.second)
                }
            }
        }
    }

    override fun onPlayEnd() {
        super.onPlayEnd()
        if (curIndex + 1 < bannerList.size) {
            curIndex++
            val url = bannerList[curIndex].second
            if (url.isNotEmpty()) {
                setUrl(url)
                palyVideo()
            } else {
                setIntentResult()
            }
        } else {
            setIntentResult()
        }
    }

    override fun setIntentResult() {
        //处理跳转
        val bundle = Bundle()
        bundle.putInt("position", bannerList[curIndex].first)
        bundle.putInt("progress", mProgress)
        bundle.putBoolean("isMute", isMute)
        GameSheetStack.updateFullScreenVideoData(bundle)
        finish()
    }


    override fun isPlayerLoop(): Boolean {
        return false
    }
}

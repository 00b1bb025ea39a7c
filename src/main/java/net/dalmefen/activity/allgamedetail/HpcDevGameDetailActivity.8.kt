package net.dalmefen.activity.allgamedetail

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.realNameVerify
import org.jetbrains.anko.intentFor

class HpcDevGameDetailActivity :
    BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
        GameDetailContract.GameDetailView {

    private var mUpFollowIdList = mutableListOf<String>()
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mVodPlayer: TXVodPlayer? = null
    private var playurl: String? = null
    private var mCurrentRenderMode // 渲染模式
            : Int = 0
    private var mCurrentRenderRotation // 旋转角度
            : Int = 0
    private var mTypestatus: String = ""
    private var curPage = 0

    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:${JSON.toJSONString(data)}")
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.unVeil()
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.unVeil()

        // Load-more stays enabled only while the server reports more pages; both finish calls run
        // so whichever gesture started the request stops its spinner.
        findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)?.setEnableLoadmore(hasMorePage)
        findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)?.finishLoadmore()

        data?.let {
            mTypestatus = it.status
            findViewById<TextView>(R.id.dev_gamepre_storynum_tv)?.text = it.count
            curPage = page
            // Only status "1" shows the own-story title and the modify button; any other value,
            // including an empty one, falls through to the recommended list.
            when (it.status) {
                "1" -> {
                    findViewById<TextView>(R.id.dev_gamepre_story_tv)?.text = getString(R.string.play_story)
                    findViewById<RelativeLayout>(R.id.dev_gamepre_modstory_button)?.visibility = View.VISIBLE
                    showNormalStory(it.data, page)
                }
                else -> {
                    findViewById<TextView>(R.id.dev_gamepre_story_tv)?.text = getString(R.string.recommend_story)
                    findViewById<RelativeLayout>(R.id.dev_gamepre_modstory_button)?.visibility = View.GONE
                    showRecommendStory(it.data, page)
                }
            }
        }
    }

    private fun showNormalStory(data: List<StoryEntity>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // The list is hidden only when the first page comes back empty; an empty later page
            // keeps the rows already loaded visible.
            findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.visibility =
                if (page == 1 && data.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun showRecommendStory(data: List<StoryEntity>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.visibility =
                if (page == 1 && data.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }


    /**
     * 对up 点关注
     */
    override fun updateAuthor(type: String?, position: Int, companyIdB: String) {
        super.updateAuthor(type, position, companyIdB)
        // A null follow type is sent to the adapter as "0".
        mGameHotupAdapter?.updateData(position, type ?: "0")
    }

    /**
     * 设置推荐up主列表
     */
    override fun setNewUp(it: MutableList<RecommendUpListBean>) {
        super.setNewUp(it)
        // Cleared before refilling so the id list matches the new list item for item; a null
        // companyId becomes "" to keep the positions aligned.
        mUpFollowIdList.clear()
        it.forEach { bean ->
            mUpFollowIdList.add(bean.companyId ?: "")
        }
        mGameHotupAdapter?.setNewData(it)
    }

    private fun realNameAuthAndPublish() {
        // Verification is asked for only when needCheckVerified is non-zero and isAuth() is not
        // "0"; in every other case the publish page opens straight away.
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth() != "0") realNameVerify("game", {}, {
            // 发表
            startActivity(intentFor<PublishActivity>())
        }, {
            startActivity(intentFor<PublishActivity>())
        })
        else {
            startActivity(intentFor<PublishActivity>())
        }
    }

    private fun startPlay(url: String) {
        mGameDetailTXVideoView = findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView)
        playurl = url
        // Passing false keeps the last frame on screen while the new url loads. Without
        // initVideo() having run, every player call here does nothing.
        mVodPlayer?.stopPlay(false) // true是清理画面，false不清理
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        mVodPlayer?.setVodListener(findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView))
        mGameDetailTXVideoView = findViewById(R.id.dev_gamepre_txvideoView)
        mVodPlayer?.let {
            findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView)?.setTXVodPlayer(it)
        }
        findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView)?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl)
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming with the activity stops a looped, hidden video from running in the
        // background.
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
    }

    /**
     * 初始化视频播放器
     */
    private fun initVideo() {
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT
        if (null == mVodPlayer) mVodPlayer = TXVodPlayer(this)

        // These settings are global, so they apply to every TXVodPlayer in the process, not just
        // this one.
        TXPlayerGlobalSetting.setCacheFolderPath("${this.cacheDir?.path}/txgamecache") // 设置缓存目录
        TXPlayerGlobalSetting.setMaxCacheSize(100) // 设置缓存大小（单位是MB）
        mVodPlayer?.setMute(true) //设置是否静音
        mVodPlayer?.setLoop(true) //设置是否循环播放
    }

    override fun RefreshResultlike(like: String, position: Int) {
    }

}

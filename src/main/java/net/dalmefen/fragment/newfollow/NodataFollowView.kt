/*
 * Shows the empty state of the follow screen as three recommendation sections: users, hot topics
 * and hot videos. All three are filled from one "userAppFirstRecommend" request. Each constructor
 * inflates the layout and posts initViews, which wires the adapters, lists and click handlers.
 * refreshRecommendUsers loads every section at once. A section's "more" button records the section
 * in mType and opens RecommendUserMenuDialogFragment, whose callbacks use mType to hide or reload
 * only that section. The dialogs open only after setSupportFragmentManager has supplied a
 * FragmentManager, and a failed request hides all three sections.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.no_followdata.view.*

import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.startActivity

/**
 * 关注0数据页面
 */
class NodataFollowView : FrameLayout, OnRecommendUserDialogListener {

    private var recommendFolloListener: OnRecommentFollowListener? = null
    private var TAG: String = "NodataFollowView"

    fun setFollowRecommendListener(listener: OnRecommentFollowListener) {
        recommendFolloListener = listener
    }

    /**
     * Both adapters stay null until the posted initViews runs, so data that arrives earlier is
     * dropped by the ?. calls below.
     */
    private var mHotVideoAdapter: HotVideoAdapter? = null
    private var mHotAdapter: HotAdapter? = null
    /**
     * Picks the section the dialog callbacks act on: "1" users, "2" hot topics, "3" hot videos.
     * While it is empty, no branch matches and both callbacks do nothing.
     */
    private var mType = ""

    /**
     * Handed to RecommendFollowView.setFrom in initViews.
     */
    private var appFirst = "1"

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.no_followdata, this, true)
        // initViews is queued on the view's message queue, so it runs after the constructor and
        // the inflation have finished.
        post {
            initViews()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.no_followdata, this, true)
        post {
            initViews()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.no_followdata, this, true)
        post {
            initViews()
        }
    }

    /**
     * Runs once per construction; the layout's view references are valid by now because inflation
     * already ran.
     */
    private fun initViews() {

        //热搜话题跟多
        recommendhot_more.onClick {
            mType = "2"
            // mType changes even when no FragmentManager is set, but the dialog opens only once
            // one has been supplied.
            if (fragmentManager != null) {
                // Passes this view as the listener, so the dialog's choice returns to
                // uninterestedRecommend or onRecommendRefresh with mType still set.
                val recommendMenuDiglog = RecommendUserMenuDialogFragment(this)
                fragmentManager?.let {
                    recommendMenuDiglog.show(it)
                }
            }
        }

        //热门视频跟多
        recommendvideo_more.onClick {
            mType = "3"
            if (fragmentManager != null) {
                val recommendMenuDiglog = RecommendUserMenuDialogFragment(this)
                fragmentManager?.let {
                    recommendMenuDiglog.show(it)
                }
            }
        }

        //初始化热搜话题adapter
        mHotAdapter = HotAdapter(mutableListOf())
        // Child clicks on topic rows go to hotItemChildClick, and those on video rows go to
        // hotVideoItemChildClick.
        mHotAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            hotItemChildClick(adapter, view, position)
        }
        mHotVideoAdapter = HotVideoAdapter(mutableListOf())
        mHotVideoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            hotVideoItemChildClick(adapter, view, position)
        }

        //初始化热门视频RecyclerView
        video_rv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The spacing is the qb_px_10 dimension truncated to whole pixels; the topic list
            // below uses the same decoration.
            addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
            adapter = mHotVideoAdapter
        }

        //初始化热搜话题RecRecyclerView
        hot_rv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
            adapter = mHotAdapter
        }

        val recommendFollowView = findViewById<RecommendFollowView>(R.id.recommendfollowview)
        recommendFollowView.setFrom(appFirst)
    }

    //热搜话题item跳转
    private fun hotItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rejects positions outside the current list, for example a click that arrives after
        // setNewData has shrunk it.
        if (position < 0 || position >= adapter.data.size) {
            return
        }
        // The cast relies on this adapter holding only TopicData rows.
        val topicData = adapter.data[position] as TopicData
        when (view.id) {
            R.id.item_hot_root -> {
                // Opens WebActivity in "url" mode at the topic's link, but only when the click
                // came from the row's root view.
                context.startActivity<WebActivity>("action" to "url", "weburl" to topicData.jumpLink!!)
            }
        }
    }

    //热门视频item跳转
    private fun hotVideoItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= adapter.data.size) {
            return
        }
        val hotVodeo = adapter.data[position] as VodeoBeanData
        when (view.id) {
            R.id.item_hotvideo_root -> {
                // A video without an id is started with an empty string instead of null.
                AllVideosPlayerActivity.startVideoidVideo(context, hotVodeo.id ?: "")
            }
        }
    }

    fun setSupportFragmentManager(fm: FragmentManager) {
        fragmentManager = fm
    }

    /**
     * Null until setSupportFragmentManager is called. It gates the "more" dialogs and is passed on
     * to RecommendFollowView before that view gets new users.
     */
    var fragmentManager: FragmentManager? = null

    /**
     * Only hides the section named by mType and makes no network call; the section becomes visible
     * again after a later refresh whose isShow is not "false".
     */
    override fun uninterestedRecommend() {
        when (mType) {
            "1" -> {
                findViewById<RelativeLayout>(R.id.recommendfollow).visibility = View.GONE
            }
            "2" -> {
                findViewById<RelativeLayout>(R.id.recommendhot).visibility = View.GONE
            }
            "3" -> {
                findViewById<RelativeLayout>(R.id.recommendvideo).visibility = View.GONE
            }
        }
    }

    /**
     * Requests only the channel in mType and updates just that section. A section is hidden only
     * when isShow is exactly "false", so a missing flag leaves it visible.
     */
    override fun onRecommendRefresh() {
        when (mType) {
            "1" -> {
                recommendUser("1") {
                    if (it.recommendUser?.isShow == "false") {
                        findViewById<RelativeLayout>(R.id.recommendfollow).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.recommendfollow).visibility = View.VISIBLE
                    }
                    // The user list is replaced only when a result came back. Before that, the
                    // fragment manager, if set, is forwarded so the child view holds it before its
                    // data changes.
                    if (it.recommendUser?.result != null) {
                        fragmentManager?.let {
                            findViewById<RecommendFollowView>(R.id.recommendfollowview).setSupportFragmentManager(it)
                        }
                        findViewById<RecommendFollowView>(R.id.recommendfollowview)?.refreshNewRecommendUsers(it.recommendUser?.result!!)
                    }
                }
            }
            "2" -> {
                recommendUser("2") {
                    if (it.recommendTopic?.isShow == "false") {
                        findViewById<RelativeLayout>(R.id.recommendhot).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.recommendhot).visibility = View.VISIBLE
                    }
                    // The topic list is replaced even when the result is null.
                    mHotAdapter?.setNewData(it.recommendTopic?.result)
                }
            }
            "3" -> {
                recommendUser("3") {
                    if (it.recommendVodeo?.isShow == "false") {
                        findViewById<RelativeLayout>(R.id.recommendvideo).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.recommendvideo).visibility = View.VISIBLE
                    }
                    mHotVideoAdapter?.setNewData(it.recommendVodeo?.result)
                }
            }
        }
    }

    /**
     * Sends the channel and the login token through addMac. The callback runs only when the
     * response, its body and the body's result are all non-null. Otherwise nothing changes on
     * success, while onError hides every section. Callers use channel "0" for all sections, and
     * "1", "2" or "3" for a single one.
     */
    private fun recommendUser(channel: String, callback: (RecommendFirstEntity) -> Unit) {
        LogUtil.d(TAG, "recommendUser")
        startRequest("userAppFirstRecommend", addMac("channel" to channel, "token" to LoginManager.getToken()), null, null, null, null, null, true, null, object : JsonCallback<ComResult<RecommendFirstEntity>>() {

            override fun onSuccess(response: Response<ComResult<RecommendFirstEntity>>?) {
                super.onSuccess(response)
                LogUtil.d(TAG, "onSuccess")
                response?.also { response ->
                    response.body()?.also { result ->
                        result.result?.also {
                            callback(it)
                        }
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                LogUtil.d(TAG, "onFinish")
            }

            override fun onError(response: Response<ComResult<RecommendFirstEntity>>?) {
                super.onError(response)
                LogUtil.d(TAG, "onError")
                // Any request error clears the whole screen, even when only one section was being
                // reloaded.
                refreshNoData()
            }
        })
    }

    /**
     * Hides all three sections at once. It is public and also serves as the error path of
     * recommendUser.
     */
    fun refreshNoData() {

        findViewById<RelativeLayout>(R.id.recommendfollow).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.recommendhot).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.recommendvideo).visibility = View.GONE
    }

    /**
     * Loads every section with channel "0". Each section's visibility follows its own isShow flag,
     * and then both adapters are replaced with the returned lists, which may be null.
     */
    fun refreshRecommendUsers() {
        recommendUser("0") {
            LogUtil.d(TAG, "refreshRecommendUsers")
            if (it.recommendVodeo?.isShow == "false") {
                findViewById<RelativeLayout>(R.id.recommendvideo).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.recommendvideo).visibility = View.VISIBLE
            }
            if (it.recommendTopic?.isShow == "false") {
                findViewById<RelativeLayout>(R.id.recommendhot).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.recommendhot).visibility = View.VISIBLE
            }
            if (it.recommendUser?.isShow == "false") {
                findViewById<RelativeLayout>(R.id.recommendfollow).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.recommendfollow).visibility = View.VISIBLE
            }
            if (it.recommendUser?.result != null) {
                fragmentManager?.let {
                    findViewById<RecommendFollowView>(R.id.recommendfollowview).setSupportFragmentManager(it)
                }
                findViewById<RecommendFollowView>(R.id.recommendfollowview).refreshNewRecommendUsers(it.recommendUser?.result!!)
            }
            mHotAdapter?.setNewData(it.recommendTopic?.result)
            mHotVideoAdapter?.setNewData(it.recommendVodeo?.result)
        }

    }
}

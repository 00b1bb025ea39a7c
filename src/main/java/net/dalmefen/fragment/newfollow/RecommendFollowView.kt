/*
 * Shows a horizontal strip of recommended user cards that can be followed, dismissed or opened,
 * and keeps the strip topped up from the server. Setup inflates the layout and defers wiring the
 * list until after construction. Each load goes through recommendUser or recommendNewUser, whose
 * results either replace the list and reset excludeIds or are appended with their ids added to it.
 * excludeIds is sent with each recommendUser request so cards already shown can be left out. The
 * isFollowing flag is set when a follow starts and cleared in request onFinish callbacks, and
 * while it is set further follow and close taps are ignored.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.toast
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import org.jetbrains.anko.dimen
import org.jetbrains.anko.intentFor

/**
 * Implements OnRecommendUserDialogListener so the menu dialog opened from the more button can call
 * back into this view for refresh and no-interest.
 */
class RecommendFollowView : FrameLayout, OnRecommendUserDialogListener {
    /**
     * When fewer cards than this remain, a fetch appends more. For example, closing one of four
     * cards leaves 3, so a request is made.
     */
    private val reloadDataCount = 4
    private var recommendAdapter: RecommendFollowAdapter? = null
    private var fragmentManager: FragmentManager? = null
    private var recommendFolloListener: OnRecommentFollowListener? = null
    /**
     * Comma-joined companyid values of the loaded cards, sent as excludeId. A null companyid
     * contributes an empty entry; cards 12 and 34 give "12,34".
     */
    private var excludeIds: String = ""
    private var popupWindow: PopupWindow? = null
    /**
     * True from a follow tap until some request's onFinish clears it.
     */
    private var isFollowing: Boolean = false
    /**
     * Set through setFrom; the value "1" makes onRecommendRefresh use the first-use recommendation
     * request.
     */
    private var mAppFirst = "0"

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes)

    init {
        LayoutInflater.from(context).inflate(
                R.layout.view_recommend_follow, this, true)
        // Posted so wiring runs later on the UI thread, after the constructor returns, letting
        // hosts call the setters first.
        post { initViews(this) }
    }

    private fun initViews(view: RecommendFollowView) {
        view.findViewById<LinearLayout>(R.id.recommendfollow_more).onClick {
            // Nothing opens if setSupportFragmentManager was never called; this view is passed to
            // the dialog as its listener.
            fragmentManager?.let { RecommendUserMenuDialogFragment(view).show(it) }
        }
        val adapter = RecommendFollowAdapter(arrayListOf())
        adapter.setOnItemChildClickListener { _, view, position ->
            if (position in 0 until adapter.data.size) {
                val entity = adapter.data[position] as RecommendFollowEntity
                when (view.id) {
                    R.id.followbtn -> {
                        // Without a token the user is sent to login instead of following.
                        if (LoginManager.token.isBlank()) {
                            context.startActivity(context.intentFor<LoginActivity>())
                        } else if (!isFollowing) {
                            isFollowing = true
                            // The card is marked and redrawn at once, while the follow request
                            // itself is sent one second later by changeFollowState.
                            entity.state = 1
                            adapter.notifyItemChanged(position)
                            // The card is looked up again once the follow request succeeds and is
                            // removed at its index at that time.
                            postDelayed(Runnable { this@RecommendFollowView.changeFollowState(entity, position) }, 1000)
                        }
                    }
                    R.id.close -> {
                        if (!isFollowing) {
                            // The card is removed locally and its id is cut out of excludeIds, so
                            // "12,34" becomes ",34" after closing card 12.
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)
                            entity.companyid?.let { excludeIds = excludeIds.replace(it, "") }
                            // Top-up check: with 3 cards left and a threshold of 4, more cards are
                            // fetched and appended.
                            if ((recommendAdapter?.data?.size ?: 0) < reloadDataCount) {
                                this@RecommendFollowView.recommendUser {
                                    // New ids are appended after a comma so later requests exclude
                                    // them too.
                                    excludeIds += "," + it.joinToString(",") { it.companyid ?: "" }
                                    recommendAdapter?.addData(it)
                                }
                            }
                        }
                    }
                    R.id.headportrait -> {
                        entity.companyid?.let { companyid: String ->
                            val uriHome = Apis.getHwUrlNew("userLink") + companyid
                            uriHome.startWebActivity(context)
                        }
                    }
                }

            }
        }

        this.recommendAdapter = adapter
        view.findViewById<RecyclerView>(R.id.recommendfollowlist).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Adds a horizontal gap of qb_px_10 between cards.
            addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
            this.adapter = this@RecommendFollowView.recommendAdapter
        }
        // The first request is sent with whatever excludeIds holds at this point, then the result
        // replaces the list and rebuilds excludeIds.
        recommendUser {
            excludeIds = it.joinToString(",") { it.companyid ?: "" }
            recommendAdapter?.setNewData(it)
        }
    }

    fun setSupportFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     *刷新推荐用户
     */
    fun refreshRecommendUsers() {
        // Sends the current excludeIds, then replaces the whole list and rebuilds excludeIds from
        // the result.
        this@RecommendFollowView.recommendUser {
            excludeIds = it.joinToString(",") { it.companyid ?: "" }
            recommendAdapter?.setNewData(it)
        }
    }

    fun setFollowRecommendListener(listener: OnRecommentFollowListener) {
        this.recommendFolloListener = listener
    }

    /**
     * 修改用户关注状态
     */
    private fun changeFollowState(entity: RecommendFollowEntity, position: Int) {
        // With no companyid nothing is requested and the follow lock is released right away.
        entity.companyid?.let { companyid ->
            updateAuthorAttentionChat(companyid) {
                // The card is looked up again after success because the list may have changed
                // during the delay and request; -1 (not found) skips the removal.
                val index = recommendAdapter?.data?.indexOf(entity) ?: -1
                if (index >= 0) {
                    recommendAdapter?.data?.removeAt(index)
                    recommendAdapter?.notifyItemRemoved(index)
                }
                excludeIds = excludeIds.replace(companyid, "")
                // Elvis binds tighter than the comparison here, so a missing adapter counts as 0
                // cards and triggers the same top-up as a close.
                if (recommendAdapter?.data?.size ?: 0 < reloadDataCount) {
                    this@RecommendFollowView.recommendUser {
                        excludeIds += "," + it.joinToString(",") { it.companyid ?: "" }
                        recommendAdapter?.addData(it)
                    }
                }
            }
        } ?: run {
            isFollowing = false
        }
    }

    /**
     * 显示提示框
     */
    private fun showMenuPopWindow() {
        // The popup is built once and reused on later calls.
        if (popupWindow == null) {
            popupWindow = PopupWindow(context)
            val view = View.inflate(context, R.layout.view_recommendfollow_popwindow, null)
            view.findViewById<TextView>(R.id.nointerest).onClick {
                popupWindow?.dismiss()
                // The host listener hears about no-interest only after the server request
                // succeeds.
                this@RecommendFollowView.noInterestedOrIn {
                    recommendFolloListener?.onRecommendNoInterested()
                }
            }
            view.findViewById<TextView>(R.id.recommend_refresh).onClick {
                popupWindow?.dismiss()
                this@RecommendFollowView.recommendUser {
                    excludeIds = it.joinToString(",") { it.companyid ?: "" }
                    recommendAdapter?.setNewData(it)
                }
            }
            popupWindow?.run {
                contentView = view
                // Touches outside the popup dismiss it.
                isOutsideTouchable = true
                width = dimen(R.dimen.qb_px_250)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setBackgroundDrawable(context.getDrawable(R.drawable.transparent_bg))
            }
        }
        // Anchored below the more button, shifted left by qb_px_14 and down by qb_px_15, aligned
        // to its right edge.
        popupWindow?.showAsDropDown(findViewById(R.id.recommendfollow_more), -dimen(R.dimen.qb_px_14), dimen(R.dimen.qb_px_15), Gravity.RIGHT)
    }

    /**
     * 获取推荐关注列表
     */
    private fun recommendUser(callback: (List<RecommendFollowEntity>) -> Unit) {
        // POSTs the login company id, token and current excludeIds; the caller decides whether the
        // result replaces or extends the list.
        startRequest("recommendUser",
                addMac("authCompanyId" to LoginManager.companyid,
                        "token" to LoginManager.token,
                        "excludeId" to excludeIds),
                isPost = true, success = object : JsonCallback<ComResult<List<RecommendFollowEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<List<RecommendFollowEntity>>>?) {
                        super.onSuccess(response)
                        // The callback runs only when the response body carries a non-null result.
                        response?.body()?.result?.let { callback(it) }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Runs after success or error, so any finished recommendation load also
                        // releases the follow lock.
                        isFollowing = false
                    }
                })
    }

    private fun recommendNewUser(callback: (List<RecommendFollowEntity>) -> Unit) {
        LogUtil.d(getTAG(), "recommendUser")
        // POSTs channel "1" with the token for the first-use recommendation set.
        startRequest("userAppFirstRecommend",
                addMac("channel" to "1",
                        "token" to LoginManager.token),
                isPost = true, success = object : JsonCallback<ComResult<RecommendFirstEntity>>() {
                    override fun onSuccess(response: Response<ComResult<RecommendFirstEntity>>?) {
                        super.onSuccess(response)
                        LogUtil.d(getTAG(), "onSuccess")
                        // Cards are read from the nested recommendUser.result of the response; a
                        // null anywhere on that path skips the callback.
                        response?.body()?.result?.recommendUser?.result?.let { callback(it) }
                    }

                    override fun onError(response: Response<ComResult<RecommendFirstEntity>>?) {
                        super.onError(response)
                        LogUtil.d(getTAG(), "onError")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        LogUtil.d(getTAG(), "onFinish")
                        isFollowing = false
                    }
                }
        )
    }

    /**
     * 用户是否感兴趣
     */
    private fun noInterestedOrIn(callback: () -> Unit) {
        startRequest("noInterestedOrIn",
                addMac("token" to LoginManager.token,
                        "type" to "1"),
                isPost = true, success = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // Runs the callback on any success response without inspecting the body.
                        callback()
                    }
                })
    }

    /**
     * 关注该用户
     */
    private fun updateAuthorAttentionChat(companyId: String, callback: () -> Unit) {
        // POSTs the target companyid as companyIdB with type "1" and the token.
        startRequest("updateAuthorAttentionChat",
                addMac("companyIdB" to companyId,
                        "type" to "1",
                        "token" to LoginManager.token),
                isPost = true, success = object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                        // Card removal and top-up happen only on success, so a failed follow
                        // leaves the card in the list.
                        callback()
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        (response?.exception as? MyException)?.errorBean?.message?.let {
                            context.toast(it)
                        }
                    }

                    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Sets the lock again when the request actually starts, since another
                        // request's onFinish may have cleared it during the one-second delay.
                        isFollowing = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Cleared after success or error, so follow and close taps work again.
                        isFollowing = false
                    }
                }
        )
    }

    override fun uninterestedRecommend() {
        // Only forwards to the host listener; unlike the popup's no-interest item, no request is
        // sent here.
        recommendFolloListener?.onRecommendNoInterested()
    }

    override fun onRecommendRefresh() {
        // With mAppFirst "1" the first-use request is used; both branches replace the list and
        // rebuild excludeIds.
        if (mAppFirst.equals("1")) {
            recommendNewUser {
                excludeIds = it.joinToString(",") { it.companyid ?: "" }
                recommendAdapter?.setNewData(it)
            }
        } else {
            recommendUser {
                excludeIds = it.joinToString(",") { it.companyid ?: "" }
                recommendAdapter?.setNewData(it)
            }
        }
    }

    fun refreshNewRecommendUsers(result: List<RecommendFollowEntity>) {
        // Uses a caller-supplied list instead of a request, rebuilding excludeIds from it so later
        // top-ups exclude these cards.
        excludeIds = result.joinToString(",") { it.companyid ?: "" }
        recommendAdapter?.setNewData(result)
    }

    fun setFrom(appFirst: String) {
        mAppFirst = appFirst
    }
}

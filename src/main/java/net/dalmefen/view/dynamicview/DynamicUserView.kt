/*
 * Shows a sideways strip of recommended users, and below it a list of the chosen user's stories,
 * with a follow button and a button that loads a new batch. A batch comes in through initUserData,
 * setNewData or showcommUser. Each of them stores it in commUserList, rebuilds mUpFollowIdList
 * from the companyid values, marks the first user with isUse = 1 and hands the list to the strip
 * adapter. The strip adapter's callback records the chosen row in mPos and commUser, then fills
 * the header and the story list from it. Both buttons send GET requests, and their callbacks
 * report back through updateFollow and showcommUser.
 */
package net.dalmefen.view.dynamicview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.view_dynamicuser.view.*

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick

import org.jetbrains.anko.intentFor

/**
 *动态 推荐用户
 */
class DynamicUserView : FrameLayout, SubscriberListener {

    private val TAG = "DynamicUserView"
    var activity: Activity? = null
    /**
     * Index in commUserList of the row last reported by the strip callback; updateFollow writes to
     * this row when a response arrives, and it starts at 0.
     */
    private var mPos = 0
    /**
     * Null until the strip adapter's callback first fires.
     */
    private var commUser: RecommendUserBean? = null
    private var mDynamicUserAdapter: DynamicUserAdapter? = null
    private var mDynamicUserContentAdapter: DynamicUserContentAdapter? = null
    /**
     * The companyid of each user in the current batch, in list order, with "" for a missing id;
     * the change button joins these into excludeId.
     */
    private var mUpFollowIdList: MutableList<String> = arrayListOf()
    /**
     * The loaders cast the incoming list rather than copy it, so writes to isUse and attentions
     * land on the caller's beans.
     */
    private var commUserList: MutableList<RecommendUserBean> = arrayListOf()

    /**
     * Required by SubscriberListener; the view is registered in initView, but the events it
     * receives are ignored.
     */
    override fun onEvent(event: Event) {

    }

    /**
     * Every constructor calls initView, so any way of creating the view leaves the layout inflated
     * and the listeners set.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        initView()
    }

    private fun initView() {
        // With attachToRoot true, the layout's views become children of this FrameLayout; the
        // synthetic view properties used below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_dynamicuser, this, true)
        EventManager.register(this)
        // This lambda is the strip adapter's selection callback, called with a bean and its index;
        // it is the only place that sets mPos and commUser.
        mDynamicUserAdapter =
            DynamicUserAdapter(arrayListOf(), context) { bean: RecommendUserBean, i: Int ->
                mPos = i
                commUser = bean

                // attentions is a string: only exactly "false" shows the green "关注" label, and any
                // other value, including null, shows the grey "已关注" one.
                if (bean.attentions == "false") {
                    tv_cdynamic_hotuser_follow.text = "关注"
                    tv_cdynamic_hotuser_follow.background =
                        resources.getDrawable(R.drawable.shape_rectangle_41d058_14)
                } else {
                    tv_cdynamic_hotuser_follow.text = "已关注"
                    tv_cdynamic_hotuser_follow.background =
                        resources.getDrawable(R.drawable.shape_rectangle_bbbb_14)
                }
                tv_cdynamic_hotuser_title.text = bean.nickname
                tv_cdynamic_hotuser_fans.text = "粉丝 ${bean.fansNum}"
                //刷新副内容
                mDynamicUserContentAdapter?.setNewData(bean.dynamics)
            }
        mDynamicUserAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as RecommendUserBean
        }
        //推荐用户
        recycler_cdynamic_hotuser?.apply {
            // A horizontal layout manager makes the user strip scroll sideways.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mDynamicUserAdapter
        }
        //推荐用户内容
        mDynamicUserContentAdapter =
            DynamicUserContentAdapter(arrayListOf(), context).apply {
                // A tap on rl_itemcommusercont_root opens DynamicDetailActivity, passing the
                // tapped StoryEntity under the extra key "StoryEntity".
                setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        //跳转动态详情
                        R.id.rl_itemcommusercont_root -> {
                            val bean = adapter.data[position] as StoryEntity
                            // Inside apply the receiver is the adapter, so the label makes sure
                            // the view's own context starts the activity.
                            val viewContext = this@DynamicUserView.context
                            viewContext.startActivity(
                                viewContext.intentFor<DynamicDetailActivity>("StoryEntity" to bean)
                            )
                        }
                    }
                }
            }
        recycler_communtyrecom_usercontent.apply { //社区视频
            layoutManager = LinearLayoutManager(context)
            adapter = mDynamicUserContentAdapter
        }

        // Runs last because its listeners use views that only exist after inflation.
        initOnClick()

    }

    private fun initEvent() {
    }

    private fun initOnClick() {
        //关注
        tv_cdynamic_hotuser_follow.onClick {
            // A blank token sends the user to the login check instead; context is cast to
            // Activity, so this view must be created with an Activity context.
            if (LoginManager.token.isNotBlank()) {
                // Exactly "false" sends type "1" (follow); anything else, including a null
                // commUser, sends "0"; a missing companyid is sent as "".
                if (commUser?.attentions == "false") {
                    updateAuthorAttentionChat(commUser?.companyid ?: "", "1")
                } else {
                    updateAuthorAttentionChat(commUser?.companyid ?: "", "0")
                }
            } else {
                AuthManager.startLoginCheck(context as Activity)
            }

        }

        //刷新推荐用户
        tv_cdynamic_changeuser.onClick {
            // Builds a comma-terminated string: ids ["5","9"] give "5,9,", and an empty id list
            // gives "".
            var str = ""
            for (id in mUpFollowIdList) {
                str += "$id,"
            }
            //刷新推荐用户
            recommendUserNew(str)
        }
    }

    //初始化推荐用户
    fun initUserData(mRecommendUserBeanList: List<RecommendUserBean>) {
        // An empty list returns without changes, keeping the previous batch, its ids and the
        // selection.
        if (mRecommendUserBeanList.size > 0) {

            commUserList = mRecommendUserBeanList as MutableList<RecommendUserBean>
            //获取需要排除的ID 列表
            mUpFollowIdList.clear()
            for (uu in commUserList) {
                mUpFollowIdList.add(uu.companyid ?: "")
            }

            //展示用户
            commUserList.apply {
                // Only i == 0 passes the check, so the only effect is isUse = 1 on the first user;
                // other users keep the isUse they arrived with.
                for (i in 0..this.size) {
                    //第一个标记被选中
                    if (i == 0) {
                        this[0].isUse = 1
                    }
                }
            }
            mDynamicUserAdapter?.setNewData(commUserList)
        }
    }

    /**
     * 初始化推荐用户
     */
    fun setNewData(storyEntity: StoryEntity) {
        // A story without commUser returns early and the old batch stays; unlike initUserData, an
        // empty list does replace the batch and clears the ids.
        commUserList = (storyEntity.commUser ?: return) as MutableList<RecommendUserBean>
        mUpFollowIdList.clear()
        if (commUserList.isNotEmpty()) {
            for (uu in commUserList) {
                mUpFollowIdList.add(uu.companyid ?: "")
            }
            //显示
            commUserList.apply {
                // The isNotEmpty check above is what keeps this[0] from being read on an empty
                // list.
                for (i in 0..this.size) {
                    //第一个标记被选中
                    if (i == 0) {
                        this[0].isUse = 1
                    }
                }
            }
        }

        mDynamicUserAdapter?.setNewData(commUserList)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the register call in initView, so EventManager stops holding this view once
        // it leaves the window.
        EventManager.unRegister(this)
    }

    //刷新推荐用户
    fun showcommUser(recommendUserBeans: List<RecommendUserBean>?) {
        // A null list, which the request callbacks pass on error or empty body, returns before any
        // change; an empty list clears the strip, and 0 until size then skips this[0].
        commUserList = (recommendUserBeans ?: return) as MutableList<RecommendUserBean>
        mUpFollowIdList.clear()
        for (uu in commUserList) {
            mUpFollowIdList.add(uu.companyid ?: "")
        }
        //展示用户
        commUserList.apply {
            for (i in 0 until this.size) {
                //第一个标记被选中
                if (i == 0) {
                    this[0].isUse = 1
                }
            }
        }
        mDynamicUserAdapter?.setNewData(commUserList)
    }

    /**
     * 关注
     * companyIdB("587") 用户id
     * type(1) 1 关注 0 取消关注
     */
    fun updateAuthorAttentionChat(companyIdB: String, type: String) {
        val url = "chat/updateAuthorAttentionChat.json"
        // companyIdB, type and the login token go through addMac before the request.
        val param = addMac(
            Pair("companyIdB", companyIdB.toString()),
            Pair("type", type.toString()),
            Pair("token", LoginManager.token)
        )

        // The success callback passes the result or null to updateFollow, and the error callback
        // passes null; both act on whatever row mPos points at by then.
        startGetRequest(url, param, null, null, null, true,
            null, object : JsonCallback<ComResult<AttentionBean>>() {
                override fun onSuccess(response: Response<ComResult<AttentionBean>>?) {
                    super.onSuccess(response)
                    val result: AttentionBean? = response?.body()?.result
                    result?.let {
                        updateFollow(it)
                    } ?: updateFollow(null)

                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(response: Response<ComResult<AttentionBean>>) {
                    super.onError(response)
                    updateFollow(null)
                }
            })
    }

    /**
     * 更新关注
     */
    private fun updateFollow(attention: AttentionBean?) {
        // The batch may have changed since the row was chosen; for example mPos 4 with a
        // three-user batch returns here without writing.
        if (mPos !in commUserList.indices) return
        // A null result, or attentions other than "true" or "false", leaves the row as it is.
        when {
            attention == null -> {

            }
            // A "true" or "false" result writes attentions back to the row. Both known results
            // re-mark the row and redraw that single item.
            attention.attentions == "true" -> {
                commUserList[mPos].attentions = "true"
                commUserList[mPos].isUse = 1
                mDynamicUserAdapter?.notifyItemChanged(mPos)
            }
            attention.attentions == "false" -> {
                commUserList[mPos].attentions = "false"
                commUserList[mPos].isUse = 1
                mDynamicUserAdapter?.notifyItemChanged(mPos)
            }
            else -> {

            }
        }
    }


    /**
     * 刷新推荐用户，换一批
     * excludeId 需要排除的用户id，逗号分隔
     */
    fun recommendUserNew(excludeId: String) {
        val url = "chat/recommendUserNew.json"
        // Besides excludeId, the request carries the token and LoginManager.companyid as
        // authCompanyId.
        val param = addMac(
            Pair("token", LoginManager.token),
            Pair("authCompanyId", LoginManager.companyid),
            Pair("excludeId", excludeId.toString())
        )
        // On success the result or null goes to showcommUser; on error null goes there; null is
        // ignored, so the current batch stays on failure.
        startGetRequest(url, param, null, null, null, true,
            null, object : JsonCallback<ComResult<List<RecommendUserBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<RecommendUserBean>>>?) {
                    super.onSuccess(response)
                    val result: List<RecommendUserBean>? =
                        response?.body()?.result
                    result?.let {
                        showcommUser(it)
                    } ?: showcommUser(null)

                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(response: Response<ComResult<List<RecommendUserBean>>>) {
                    super.onError(response)
                    showcommUser(null)
                }
            })
    }

}

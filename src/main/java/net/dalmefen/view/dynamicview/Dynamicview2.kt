/*
 * Shows one story item as a custom FrameLayout. It inflates its own layout, fills it from a
 * StoryEntity, and sends taps to detail screens, user pages, web pages, the system browser and an
 * image preview. Every constructor runs initView, which inflates the layout, registers with
 * EventManager and sets up the image grid, the link list and the click handlers. The handlers read
 * mStoryEntity and position when they fire, so setNewData must bind a story before taps do
 * anything. Successful collection calls lead through changeLikeStatus to dynamicRefresh, which
 * fetches the story again and rebinds it through setNewData, keeping the previous typeNew.
 */
package net.dalmefen.view.dynamicview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.view_dynamicview2.view.*

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.publish.PublishQuoteView
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.story.LinksNewEntity
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showRewardInputdialog
import net.dalmefen.utils.showRewarddialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.layoutmanager.NoScrollGridLayoutManager

import org.jetbrains.anko.intentFor

/**
 * Registered as an EventManager subscriber from construction until it is detached from the window.
 */
class Dynamicview2 : FrameLayout, SubscriberListener {
    /**
     * Undoes the registration made in initView, so EventManager stops holding this view once it
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unRegister(this)
    }

    private fun initEvent() {

    }

    override fun onEvent(event: Event) {

    }

    /**
     * Grid adapter for thumbnail URLs, filled from imgsThumbnail on every bind that has
     * thumbnails.
     */
    private var mDynamicview2Adapter: Dynamicview2Adapter? = null
    /**
     * Adapter for the list of LinksNewEntity rows, filled from linksNew.
     */
    private var mDynamicviewWebAdapter: DynamicviewWebAdapter? = null
    private val TAG = "Dynamicview2"
    /**
     * The story currently bound. Every click handler and request reads it when it runs, not when
     * it was set up.
     */
    var mStoryEntity: StoryEntity? = null
    /**
     * Index of this item in the outer list. It is passed unchanged to detail intents and to
     * UpdateStory, and the more dialog uses 0 when it is null.
     */
    private var position: Int? = 0
    /**
     * Set by setNewData. When true, the reply row stays hidden; dynamicRefresh passes it on again,
     * using false when it is null.
     */
    private var mfromrely: Boolean? = false
    /**
     * Host screen set from outside. The more dialog and the forward dialog cast it to
     * FragmentActivity, so it must hold one before those taps. The image preview and the reward
     * dialog fall back to context when it is null.
     */
    var activity: Activity? = null

    /**
     * All three constructors run initView, so the layout is inflated and wired the same way
     * whether the view is built in code or from XML.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, @StyleRes styleableRes: Int) : super(context, attributeSet, styleableRes) {
        initView()
    }

    /**
     * Handlers are attached once, from initView. Because each reads mStoryEntity at tap time,
     * rebinding a recycled view with a new story needs no re-registration.
     */
    private fun onViewClick() {
        onClick(iv_dynamic2_more) {//更多按钮
            mStoryEntity?.let {
                // Opens the operation dialog for the bound story. Nothing happens while no story
                // is bound.
                OperationFragmentDialog().widthData(it, position ?: 0).show((activity as FragmentActivity).supportFragmentManager, "")
            }

        }
        onClick(iv_dynamic2_head) {//头像
            // Opens the user center of the story's member. Nothing happens when companyId is null.
            mStoryEntity?.member?.companyId?.let { it1 -> context.startUserCenter(it1) }
        }

        onClick(tv_dynamicfoucs2_title) {//人气标志
            val typeNew1 = mStoryEntity?.typeNew
            // A missing count counts as 0. For example, number 3 opens the web page with "&id="
            // and the story member's companyId appended; number 1 or null opens the user center of
            // typeNew's member instead.
            if ((typeNew1?.number ?: 0) > 1) {
                (Apis.getHwUrlNew("yrcptRent") + "&id=" + mStoryEntity?.member?.companyId).startWebActivity(context)
            } else {
                mStoryEntity?.typeNew?.member?.companyId?.let { it1 -> context.startUserCenter(it1) }
            }
        }

        onClick(root_dynamic2) {//条目
            // The root and the content text start the same detail screen with the same
            // "StoryEntity" and "pos" extras.
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to mStoryEntity, "pos" to position))
        }
        onClick(tv_dynamic2_content) {//文本
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to mStoryEntity, "pos" to position))
        }

        onClick(tv_dynamic2_quotecontainer) {//转发的 引用的
            val quoteDynamic = mStoryEntity?.quoteDynamic
            // Sends the quoted story under the same "StoryEntity" key, but with this item's
            // position, not the quoted story's.
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to quoteDynamic, "pos" to position))
        }

        onClick(tv_dynamic2_answeruser) {//@回复的人
            // Only the first reply member is used, matching the "@" name shown by setNewData.
            mStoryEntity?.replyMember?.firstOrNull()?.companyId?.let { it1 -> context.startUserCenter(it1)
            }

        }
    }

    /**
     * Runs once per instance from the constructors. The order matters: inflate first, then
     * register, build the adapters, and attach click handlers last, because the handlers refer to
     * the inflated child views.
     */
    private fun initView() {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this FrameLayout, which
        // is where the synthetic accessors look them up.
        inflater.inflate(R.layout.view_dynamicview2, this, true)
        EventManager.register(this);
        // A third of the screen width left after subtracting qb_px_72; for example, a width of
        // 1080 and a dimension of 72 give (1080 - 72) / 3 = 336.
        val mRvHonorSpacing = (Consts.screenWidth - resources.getDimension(R.dimen.qb_px_72)) / 3f

        mDynamicview2Adapter = Dynamicview2Adapter(ArrayList(), mRvHonorSpacing, context).let {
            // Any child click in a grid cell opens the preview at that cell's index, whichever
            // child view was tapped.
            it.setOnItemChildClickListener { adapter, view, position ->
                showBigImage(position)
            }
            it
        }
        rv_dynamic2_pic.adapter = mDynamicview2Adapter

        // Adds qb_px_8 of spacing on both axes between grid cells.
        rv_dynamic2_pic.addItemDecoration(
                HorSpacingItemDecoration(
                        rv_dynamic2_pic.context.resources.getDimension(R.dimen.qb_px_8).toInt(),
                        rv_dynamic2_pic.context.resources.getDimension(R.dimen.qb_px_8).toInt(),
                        true
                )
        )
        // Three columns. The layout manager's class name indicates the grid does not scroll on its
        // own inside the item.
        rv_dynamic2_pic.layoutManager = NoScrollGridLayoutManager(rv_dynamic2_pic.context, 3)


        mDynamicviewWebAdapter = DynamicviewWebAdapter(ArrayList()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                val entity = (adapter.data[position] as LinksNewEntity)
                // Only taps on the icon view react, and only for rows with a non-null link.
                if (view.id == R.id.iv_item_webicon && entity.link != null) {
                    // Links on any configured domain open in the in-app web page. Any other link,
                    // including one without a host, goes to the system browser through
                    // ACTION_VIEW.
                    if (entity.link?.let { link -> domainList.any { isLinkInDomain(link, it) } } == true) {
                        // Opens the link in the in-app web page.
                        entity.link?.let { it1 ->
                            it1.startWebActivity(context)
                        }
                    } else {
                        try {
                            context.startActivity(
                                    Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(entity.link)
                                    )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // No installed app can open this link.
                        }
                    }

                }
            }
        }
        rv_dynamic2_webtype.adapter = mDynamicviewWebAdapter
        // A vertical list, one row per link.
        rv_dynamic2_webtype.layoutManager = LinearLayoutManager(rv_dynamic2_webtype.context)

        onViewClick()
    }

    /**
     * Read on the first link tap, then kept for the life of this view. When Apis returns null the
     * list is empty, so every link goes to the system browser.
     */
    val domainList by lazy {
        Apis.getDomainResultList() ?: emptyList()
    }

    private fun isLinkInDomain(link: String, domain: String): Boolean {
        val host = Uri.parse(link).host ?: return false
        val domainHost = (Uri.parse(domain).host ?: domain).trim().trim('/', '.')
        if (domainHost.isEmpty()) return false
        return host.equals(domainHost, ignoreCase = true) || host.endsWith(".$domainHost", ignoreCase = true)
    }

    /**
     * The position comes from the thumbnail grid and is used as an index into imgurls, so the two
     * lists are taken to have the same order. The preview uses activity when it is set, otherwise
     * the view's context.
     */
    fun showBigImage(position: Int) {
        ImagePreview
                .instance
                .setContext(activity ?: context)
                .setIndex(position)
                .setImageList(mStoryEntity?.imgurls as MutableList<String>)
                .start();
    }

    /**
     * Binds every section of the layout from storyEntity. It runs on first display and again after
     * dynamicRefresh. Most sections set visibility in both branches so a reused view does not keep
     * the previous story's state.
     */
    fun setNewData(storyEntity: StoryEntity, fromrely: Boolean, pos: Int?, showTime: Boolean = false) {

        // The fields are stored before any binding, so click handlers and later refreshes see the
        // new story even if binding stops partway.
        position = pos
        mfromrely = fromrely
        mStoryEntity = storyEntity
        storyEntity.member?.headPoart?.let {// 设置头像
            iv_dynamic2_head?.showImage(context, it, R.mipmap.ic_default_head)
        }
        // 设置gif动图 logo
        if (storyEntity.showStatus == "1") {
            gi_upload2_gif.visibility = View.GONE
            iv_dynamic2_more.visibility = View.VISIBLE
        } else if (storyEntity.showStatus == "4") {
            gi_upload2_gif.visibility = View.VISIBLE
            iv_dynamic2_more.visibility = View.GONE
            gi_upload2_gif.setLocalAssets("dynamicupdate.gif")
            gi_upload2_gif?.startAnimation()
        }
        tv_dynamic2_name?.text= storyEntity.member?.nickname

        // This is let, not ?.let, so the block also runs when levelTMZ is null, and setLevel
        // receives that null.
        storyEntity.member?.levelTMZ.let { tv_dynamic2_levelview?.setLevel(it) }
        // The badge is shown only when comAuth is exactly "0". Any other value, including null,
        // hides it.
        if (storyEntity.member?.comAuth == "0") {//认证
            iv_dynamic2_vip.visibility = View.VISIBLE;
        } else {
            iv_dynamic2_vip.visibility = View.GONE;
        }
        // 设置title
        if (storyEntity.title != "" && storyEntity.title != null) {
            //设值前显示, 保证数据连续刷新的
            tv_dynamic2_title.visibility = View.VISIBLE

            tv_dynamic2_title.text = storyEntity.title
        } else {
            // 隐藏
            tv_dynamic2_title?.visibility = View.GONE

        }

        // 设置content
        if (storyEntity.content != null && !storyEntity.content.isNullOrBlank()) {
            tv_dynamic2_content.visibility = View.VISIBLE
            val view = tv_dynamic2_content
            if (view != null) {
                view.movementMethod =  LinkMovementMethod.getInstance();//图片点击事件， 必须设置这个，同时textview 必须是clickable=true.
                // A non-blank contentHyper means the text comes from findTotalSpanText, which
                // builds spans that LinkMovementMethod makes clickable. Otherwise the plain
                // content is shown.
                view.text = if (!storyEntity.contentHyper.isNullOrBlank()) storyEntity.findTotalSpanText(
                        view.context
                ) else storyEntity.content;//增加高亮条
                // setLineSpacing takes (add, mult). On API 32 and above this adds 1.3 px with
                // multiplier 1; below that it adds 1 px with multiplier 1.3.
                if (Build.VERSION.SDK_INT > 31) {//大于android 12
                    view.setLineSpacing(1.3f, 1f)
                } else {
                    view.setLineSpacing(1f, 1.3f)
                }
            }

        } else {
            tv_dynamic2_content?.visibility = View.GONE
        }

        // 设置动态时间
        if (showTime) {
            tv_dynamic2_time?.visibility = View.VISIBLE
            // A missing timestamp is passed as 0L. When showTime is false the time view is left
            // untouched.
            tv_dynamic2_time?.text = getTimeAgo(storyEntity.timestamp ?: 0L).toString()
        }

        // 设置图片图片加载
        storyEntity.imgsThumbnail?.run {
            // Both an empty list and a null list hide the grid. A non-empty list replaces the
            // adapter's data.
            if (size <= 0) {
                rv_dynamic2_pic.visibility = View.GONE
            } else {
                rv_dynamic2_pic.visibility = View.VISIBLE
                mDynamicview2Adapter?.setNewData(storyEntity.imgsThumbnail as MutableList<String>)
            }
        } ?: let {
            rv_dynamic2_pic.visibility = View.GONE
        }

        // 设置 typeNew 动态类型
        when (storyEntity?.typeNew?.type) {
            "0" -> {// 没有内容，隐藏
                rl_dynamic2_taget.visibility = View.GONE
            }
            "1" -> {//关注
                rl_dynamic2_taget.visibility = View.VISIBLE
                tv_dynamicshare2_title.visibility = View.GONE
                tv_dynamicfoucs2_title.visibility = View.VISIBLE
                tv_dynamiclike2_title.visibility = View.GONE
                if ((storyEntity?.typeNew?.number ?: 0) > 1) {
                    // Only when number is above 1 does the count appear in the text. Otherwise
                    // just the member's nickname is shown.
                    tv_dynamicfoucs2_title.text = storyEntity?.typeNew?.member?.nickname + "以及另外" + storyEntity?.typeNew?.number + "人关注了"
                } else {
                    tv_dynamicfoucs2_title.text = storyEntity?.typeNew?.member?.nickname + "关注了"
                }

            }
            "2" -> {//分享
                rl_dynamic2_taget.visibility = View.VISIBLE
                tv_dynamicshare2_title.visibility = View.VISIBLE
                tv_dynamicfoucs2_title.visibility = View.GONE
                tv_dynamiclike2_title.visibility = View.GONE
                tv_dynamicshare2_title.text = storyEntity?.typeNew?.member?.nickname + " " + "转发了该动态"
            }
            "3" -> {//点赞
                rl_dynamic2_taget.visibility = View.VISIBLE
                tv_dynamicshare2_title.visibility = View.GONE
                tv_dynamicfoucs2_title.visibility = View.GONE
                tv_dynamiclike2_title.visibility = View.VISIBLE
                tv_dynamiclike2_title.text = storyEntity?.typeNew?.member?.nickname + " " + "喜欢了该动态"
            }
            else -> {
                rl_dynamic2_taget.visibility = View.GONE
            }
        }

        //设置 @回复动态
        if (mfromrely == true) {//详情已经是回复详情 就不显示 @人了，这里屏蔽
            // Hiding because of mfromrely takes priority over the story's target. After that, only
            // target "2" shows the reply row.
            rl_dynamic2_answer.visibility = View.GONE
        } else if (storyEntity.target == "2") {//被回复后更新动态
            rl_dynamic2_answer.visibility = View.VISIBLE
            // The "@" name is set only when there is at least one reply member. With an empty
            // list, the row is shown with whatever text it already had.
            if (storyEntity.replyMember?.isNullOrEmpty() == false)
                tv_dynamic2_answeruser.text = "@" + storyEntity.replyMember?.get(0)?.nickname
        } else {
            rl_dynamic2_answer.visibility = View.GONE
        }

        // 设置转发记录

        if (storyEntity.isQuote == "true") {
            tv_dynamic2_quotecontainer.visibility = View.VISIBLE
        } else {
            tv_dynamic2_quotecontainer.visibility = View.GONE
        }

        // 设置外链列表
        if (storyEntity?.linksNew?.isNullOrEmpty() == false) {
            rv_dynamic2_webtype.visibility = View.VISIBLE
            mDynamicviewWebAdapter?.setNewData(storyEntity.linksNew)
        } else {
            rv_dynamic2_webtype.visibility = View.GONE
        }


        // The bottom bar binds itself from the same story.
        tv_dynamic2_bottombar.setNewData(storyEntity)

        // 转发
        tv_dynamic2_quotecontainer.removeAllViews()
        // The container is cleared first so rebinding does not stack quote views. A new
        // PublishQuoteView is added only when quoteDynamic is present, independent of the isQuote
        // visibility above.
        storyEntity.quoteDynamic?.let {
            tv_dynamic2_quotecontainer.addView(PublishQuoteView(context, it), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

    }


    /**
     * Refreshes the bound story from the server using its target and targetId, sending empty
     * strings when either is null.
     */
    private fun changeLikeStatus(status: String) {

        //相关 dynamic的更新
        dynamicRefresh(mStoryEntity?.target ?: "", mStoryEntity?.targetId ?: "")
    }


    /**
     * Fetches the reward options and shows them in a dialog. Picking an option whose type is not
     * "2" rewards its score directly (an empty string when null). The option of type "2" opens an
     * input dialog limited by its limit (default "0"). An entered "5" sends score "5"; "0" or a
     * negative value only shows a toast.
     */
    fun rewardConfig() {//打赏配置
        startGetRequest(
                "user/rewardConfig.json",
                addMac("token" to LoginManager.token),
                null,
                null,
                null,
                true,
                null,
                object : JsonCallback<ComResult<List<RewardCreateBean>>>() {

                    override fun onSuccess(response: Response<ComResult<List<RewardCreateBean>>>?) {
                        super.onSuccess(response)
                        val result = response?.body()?.result


                        // When the response or its result is null, no dialog is shown.
                        result?.let {


                            showRewarddialog(
                                    activity ?: context,
                                    it,
                                    onCancel = {},
                                    onChoose = {
                                        if (it.type != "2") {
                                            comUserReward(mStoryEntity?.target ?: "", mStoryEntity?.targetId
                                                    ?: "", it.score ?: "")
                                        }
                                    },
                                    onCustom = {
                                        if (it.type == "2") {
                                            showRewardInputdialog(
                                                    context,
                                                    it.limit ?: "0",
                                                    onCancel = {

                                                    },
                                                    onSure = {
                                                        if (it.toInt() > 0)
                                                            comUserReward(
                                                                    mStoryEntity?.target ?: "", mStoryEntity?.targetId
                                                                ?: "", it
                                                            )
                                                        else
                                                            CusToast.show(
                                                                    context,
                                                                    "打赏金额不能小于0"
                                                            )
                                                    }
                                            )

                                        }
                                    })
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()


                    }

                    override fun onError(response: Response<ComResult<List<RewardCreateBean>>>) {
                        super.onError(response)

                    }
                })
    }

    /**
     * Sends the status for the given target. Any non-null response body then leads through
     * changeLikeStatus to dynamicRefresh, so the view shows the server's new state rather than a
     * local change.
     */
    fun collection(target: String, targetId: String, status: String) {
        //相关接口
        startGetRequest(
                "dynamic/collection.json",
                addMac(
                        "token" to LoginManager.token,
                        "target" to target,
                        "targetId" to targetId,
                        "status" to status
                ),
                null,
                null,
                null,
                true,
                null,
                object : JsonCallback<SimpleResult>() {

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)

                        if (response?.body() != null) {
                            changeLikeStatus(status)
                        }
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)

                    }
                })

    }

    /**
     * Rewards the given target with the given score. Success shows a toast. On failure a message
     * is shown only when the exception is a MyException, using its errorBean message.
     */
    fun comUserReward(target: String, targetId: String, score: String) {

        //相关接口
        startGetRequest(
                "user/reward.json",
                addMac("token" to LoginManager.token, "target" to target, "targetId" to targetId, "score" to score),
                null,
                null,
                null,
                true,
                null,
                object : JsonCallback<SimpleResult>() {

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)

                        if (response?.body() != null) {
                            val message = "打赏成功"
                            CusToast.show(context, message)
                        }
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        val exception = response.exception as? MyException
                        exception?.let {
                            CusToast.show(context, it.errorBean.message)
                        }
                    }
                })

    }

    /**
     * Posts an Event with code 125, carrying the current story and position as an UpdateStory, so
     * subscribers can replace this item in their data.
     */
    fun DataChange() {//通知外层刷新该条动态
        val refreshStoryBean = UpdateStory(mStoryEntity, position)
        EventManager.sendEvent(Event(125, refreshStoryBean))
    }

    /**
     * When verification is not needed (getNeedCheckVerified is 0) or the user is already verified
     * (isAuth is "0"), the forward dialog opens at once. Otherwise realNameVerify runs first, and
     * both its success and skip paths open the same dialog, while cancel does nothing. Each dialog
     * calls DataChange when it reports updated data.
     */
    private fun realNameAuthAndPublish() {

        // 查询是否实名认证
        if (LoginManager.getNeedCheckVerified() == 0 || LoginManager.isAuth() == "0") {
            mStoryEntity?.let { story ->
                FowardFragmentDialog().widthData(story, object : OnFollowListener {
                    override fun updateData(storyEntity: StoryEntity) {
                        super.updateData(storyEntity)
                        DataChange()
                    }
                }).show(
                        (activity as FragmentActivity).supportFragmentManager,
                        ""
                )
            }
        } else {
            realNameVerify(
                    context,
                    "game",
                    cancelCallBack = {},
                    successCallBack = {

                        mStoryEntity?.let {
                            FowardFragmentDialog().widthData(it, object : OnFollowListener {
                                override fun updateData(storyEntity: StoryEntity) {
                                    super.updateData(storyEntity)
                                    DataChange()
                                }
                            })
                                    .show(
                                            (activity as FragmentActivity).supportFragmentManager,
                                            ""
                                    )
                        }

                    },
                    skipCallBack = {

                        mStoryEntity?.let {
                            FowardFragmentDialog().widthData(it, object : OnFollowListener {
                                override fun updateData(storyEntity: StoryEntity) {
                                    super.updateData(storyEntity)
                                    DataChange()
                                }
                            })
                                    .show(
                                            (activity as FragmentActivity).supportFragmentManager,
                                            ""
                                    )
                        }
                    }
            )
        }

    }

    /**
     * Uses the same verification gate as realNameAuthAndPublish, but opens PublishActivity with
     * the bound story as "replyDynamic". Nothing opens while no story is bound.
     */
    private fun realNameAuthAndRrpy() {

        // 查询是否实名认证
        if (LoginManager.getNeedCheckVerified() == 0 || LoginManager.isAuth() == "0")
            mStoryEntity?.let {
                context.startActivity(
                        context.intentFor<PublishActivity>("replyDynamic" to mStoryEntity)
                )
            }
        else {
            realNameVerify(
                    context,
                    "game",
                    cancelCallBack = {},
                    successCallBack = {
                        //跳转到发布回复
                        if (mStoryEntity != null)
                            context.startActivity(
                                    context.intentFor<PublishActivity>("replyDynamic" to mStoryEntity)
                            )
                    },
                    skipCallBack = {
                        //跳转到发布回复
                        if (mStoryEntity != null)
                            context.startActivity(
                                    context.intentFor<PublishActivity>("replyDynamic" to mStoryEntity)
                            )
                    }
            )
        }

    }

    /**
     * Fetches the current state of the given target and rebinds this view with it. When the result
     * or its dynamic is null, nothing changes.
     */
    fun dynamicRefresh(target: String, targetId: String) //更新dynamic，刷新dynamic
    {
        startGetRequest(
                "dynamic/dynamicRefresh.json",
                addMac(
                        "target" to target,
                        "targetId" to targetId,
                        "token" to LoginManager.token

                ),
                null,
                null,
                null,
                true,
                null,
                object : JsonCallback<ComResult<RefStoryEntity>>() {
                    override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.run {
                            dynamic?.let {
                                // The refreshed story takes over the typeNew of the story it
                                // replaces, so the header row stays the same after a refresh.
                                it.typeNew = mStoryEntity?.typeNew // 保留原有的赞、关注等字段
                                // showTime is left at its default of false, so the time view keeps
                                // whatever visibility and text it had before.
                                setNewData(it, mfromrely ?: false, position)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                        super.onError(response)
                    }
                })
    }

}

/*
 * Renders one story as a detail card: a header with avatar, name, level, time and place, then the
 * title, the text, a three-column image grid, a list of links, a reply target and a quoted story.
 * Construction inflates the layout, registers the view with EventManager and builds both adapters.
 * setNewData must then be called to fill the views. The StoryEntity it stores is read later by the
 * click handlers and by showBigImage. Registration is undone in onDetachedFromWindow.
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

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import kotlinx.android.synthetic.main.view_dynamicdetailview2.view.*

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishQuoteView
import net.dalmefen.fragment.story.LinksNewEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.getTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.intentFor

class DynamicDetailView2  : FrameLayout, SubscriberListener {
    private var mDynamicview2Adapter: Dynamicview2Adapter? = null
    private var mDynamicviewWebAdapter: DynamicviewWebAdapter? = null
    private var mStoryEntity: StoryEntity? = null
    private var listener: OnComDynamicViewListener? = null
    private val TAG = "DynamicDetailView2"
    /**
     * Read once when the view is built. Link taps are checked against this list to choose between
     * the in-app web page and an external app.
     */
    var domainList: List<String> = Apis.getDomainResultList() as List<String>

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        styleableRes: Int
    ) : super(context, attributeSet, styleableRes)

    /**
     * There is no primary constructor, so this block runs after the super call in each of the
     * three constructors. The properties above are set first, so domainList is ready before
     * initView uses it.
     */
    init {
        initView()
    }

    private fun onViewClick() {
        iv_dynamicdetail2_head.onClick {
            // Does nothing while the story, its member or the companyId is null, which is the case
            // before setNewData.
            mStoryEntity?.member?.companyId?.let { id ->
                context.startUserCenter(id)
            }
        }
        tv_dynamicdetail2_quotecontainer.onClick {
            // quoteDynamic is passed under the key "StoryEntity" even when it is null.
            context.startActivity(
                context.intentFor<DynamicDetailActivity>(
                    "StoryEntity" to mStoryEntity?.quoteDynamic
                )
            )
        }
        tv_dynamicdetail2_answeruser.onClick {
            mStoryEntity?.let {
                // Only the first reply member is opened, matching the single "@" name shown in
                // setNewData.
                it.replyMember?.getOrNull(0)?.companyId?.let { companyid ->
                    context.startUserCenter(companyid)
                }
            }
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_dynamicdetailview2, this, true)
        EventManager.register(this)
        // The cell width is the screen width minus the qb_px_28 dimension, split across three
        // columns. For example, a 1080 px screen and a 28 px dimension give (1080 - 28) / 3 ≈
        // 350.67 px. The context must be an Activity, or this cast throws.
        var imageWidth =
            (ScreenUtil.getScreenWidth(context as Activity) - context.resources.getDimension(R.dimen.qb_px_28)) / 3f
        mDynamicview2Adapter = Dynamicview2Adapter(arrayListOf(), imageWidth.toFloat(),context)
        // Any child click in the grid opens the full-screen preview at the tapped position.
        mDynamicview2Adapter!!.setOnItemChildClickListener { adapter, view, position ->
            showBigImage(position)
        }
        rv_dynamicdetail2_pic.apply {
            adapter = mDynamicview2Adapter
            layoutManager = GridLayoutManager(
                context,
                3
            )
            addItemDecoration(
                HorSpacingItemDecoration(
                    context.resources.getDimension(R.dimen.qb_px_2).toInt(),
                    context.resources.getDimension(R.dimen.qb_px_2).toInt(),
                    true
                )
            )
        }

        mDynamicviewWebAdapter = DynamicviewWebAdapter(arrayListOf())
        mDynamicviewWebAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val linksNewEntity =
                adapter.data[position] as LinksNewEntity
            // Only the web icon in a link row reacts. Taps on other children are ignored.
            if (view.id == R.id.iv_item_webicon) {
                if (linksNewEntity.link != null) {
                    // Every configured domain is checked
                    if (domainList.any { domain -> isLinkOnDomain(linksNewEntity.link!!, domain) }) {
                        linksNewEntity.link?.let {
                            it.startWebActivity(context)
                        }
                    } else {
                        // Links that are not on a domain go to whatever app handles
                        // ACTION_VIEW for that URI, not to the in-app web page.
                        try {
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW,
                                    Uri.parse(linksNewEntity.link)
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // No installed app can open this link.
                        }
                    }
                }
            }
        }
        rv_dynamicdetail2_webtype.apply {
            adapter = mDynamicviewWebAdapter
            layoutManager = LinearLayoutManager(context)
        }
        onViewClick()
    }

    private fun initEvent() {

    }

    private fun isLinkOnDomain(link: String, domain: String): Boolean {
        val uri = Uri.parse(link)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)) {
            return false
        }
        val host = uri.host ?: return false
        val expected = (Uri.parse(domain).host ?: domain).trim().trimEnd('/')
        // An empty domain would turn the suffix test into endsWith("."), so it is rejected
        // outright.
        if (expected.isEmpty()) {
            return false
        }
        // The leading dot keeps a host such as "notexample.com" from matching "example.com".
        return host.equals(expected, ignoreCase = true) ||
            host.endsWith(".$expected", ignoreCase = true)
    }

    /**
     * The tapped thumbnail position is used as an index into imgurls. This makes the preview show
     * the full image that matches the same slot in imgsThumbnail.
     */
    fun showBigImage(index: Int) {
        ImagePreview
            .instance
            // 上下文，必须是activity
            .setContext(context as Activity)
            // 设置从第几张开始看（索引从0开始）
            .setIndex(index)
            .setImageList(mStoryEntity?.imgurls as MutableList<String>)
            // 启动；
            .start();
    }

    /**
     * Removes the registration made in initView.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unRegister(this)
    }

    /**
     * Can be called again for a new story. The quote container is emptied first so that quoted
     * views do not stack up across calls.
     */
    fun setNewData(storyEntity: StoryEntity,listener: OnComDynamicViewListener? = null) {
        this.listener=listener
        mStoryEntity = storyEntity

        tv_dynamicdetail2_quotecontainer.removeAllViews()
        storyEntity!!.quoteDynamic?.let {
            tv_dynamicdetail2_quotecontainer.addView(
                PublishQuoteView(
                    context,
                    it
                ),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
        }

        storyEntity?.member?.headPoart?.let {
            iv_dynamicdetail2_head?.showImage(context, it, R.mipmap.ic_default_head)
        }


        // Status "1" stops and hides the upload GIF, and "4" shows it and plays the
        // dynamicupdate.gif asset. Any other value leaves the GIF as the previous call left it.
        if (storyEntity?.showStatus == "1") {
            gi_detailupload2_gif?.stopAnimation()
            gi_detailupload2_gif.visibility = View.GONE
        } else if (storyEntity?.showStatus == "4") {
            gi_detailupload2_gif.visibility = View.VISIBLE
            gi_detailupload2_gif.setLocalAssets("dynamicupdate.gif")
            gi_detailupload2_gif?.startAnimation()
        }

        tv_dynamicdetail2_name?.text = storyEntity?.member?.nickname
        tv_dynamicdetail2_levelview?.setLevel(storyEntity?.member?.levelTMZ)
        // A missing timestamp falls back to 0L before it is formatted.
        tv_dynamicdetail2_time?.text = getTimeAgo(storyEntity.timestamp ?: 0L).toString()
        // The place text is only set when the landmark is not blank. Otherwise the earlier text
        // stays.
        if (!storyEntity?.landmark.isNullOrBlank())
            tv_dynamicdetail2_location?.text = "·" + storyEntity?.landmark
        // A comAuth of "0" shows the vip badge, and any other value, null included, hides it.
        if (storyEntity?.member?.comAuth == "0") {
            iv_dynamicdetail2_vip.visibility = View.VISIBLE
        } else {
            iv_dynamicdetail2_vip.visibility = View.GONE
        }
        if (storyEntity.title != "" && storyEntity.title != null) {
            tv_dynamicdetail2_title.visibility = View.VISIBLE
            tv_dynamicdetail2_title.text = storyEntity.title
        } else {
            tv_dynamicdetail2_title?.visibility = GONE
        }

        if (storyEntity.content.isNullOrBlank()){
            tv_dynamicdetail2_content?.visibility = GONE
        }else{
            tv_dynamicdetail2_content.visibility = View.VISIBLE
            tv_dynamicdetail2_content?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                // When contentHyper has text, the content is built by findTotalSpanText.
                // LinkMovementMethod, set just above, is what makes clickable spans respond to
                // taps.
                text = if (storyEntity.contentHyper.isNullOrBlank()) {
                    storyEntity.content

                } else {
                    storyEntity.findTotalSpanText(context)
                }
                // On SDK 32 and above the spacing is an extra 1.2 px with multiplier 1. On older
                // versions it is a multiplier of 1.3 with no extra.
                if (Build.VERSION.SDK_INT > 31) {
                    setLineSpacing(1.2f,1f)
                } else {
                    setLineSpacing(1f, 1.3f)
                }
            }
        }

        // The grid is refreshed only when there are thumbnails. An empty or null list keeps the
        // images from an earlier call.
        if ((storyEntity?.imgsThumbnail?.size ?: 0) > 0) {
            mDynamicview2Adapter?.setNewData(storyEntity.imgsThumbnail as MutableList<String>)
        }

        // Target "2" marks a reply. The row is shown, but the "@" name is filled only when
        // replyMember has at least one entry.
        if (storyEntity?.target == "2") {
            rl_dynamicdetail2_answer.visibility = View.VISIBLE
            if ((storyEntity?.replyMember?.size ?: 0) > 0) {
                tv_dynamicdetail2_answeruser.text = "@" + storyEntity?.replyMember?.get(0)?.nickname
            }
        } else {
            rl_dynamicdetail2_answer.visibility = View.GONE
        }

        // Visibility follows the isQuote string, while the container's contents come from
        // quoteDynamic above. The two are set independently.
        if (storyEntity?.isQuote == "true") {
            tv_dynamicdetail2_quotecontainer.visibility = View.VISIBLE
        } else {
            tv_dynamicdetail2_quotecontainer.visibility = View.GONE
        }

        // Shows the link list only when linksNew has entries. An empty or null list hides it.
        if ((storyEntity?.linksNew?.size ?: 0) > 0) {
            rv_dynamicdetail2_webtype.visibility = View.VISIBLE
            mDynamicviewWebAdapter?.setNewData(storyEntity?.linksNew)
        } else {
            rv_dynamicdetail2_webtype.visibility = View.GONE
        }

    }

    override fun onEvent(event: Event) {
    }
}

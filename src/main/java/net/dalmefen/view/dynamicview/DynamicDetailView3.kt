/*
 * Shows one StoryEntity as a detail card: the author header, title, linkable content, reply
 * target, quoted post, a list of links and a muted, looping video preview. Construction inflates
 * the layout, registers with EventManager and wires the link list, video click, player and header
 * clicks, in that order. Detaching from the window unregisters it. setNewData stores the entity in
 * mStoryEntity, which the click handlers read at click time, fills the views and restarts playback
 * through UpdateStartPlay and startPlay. One TXVodPlayer, created in initvideo, is shared by
 * startPlay, stopPlay and the video click handler.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cbman.roundimageview.RoundImageView
import com.felipecsl.gifimageview.library.GifImageView
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishQuoteView
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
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
import net.dalmefen.view.UserLevelView
import net.dalmefen.view.cusvideo.DynamicTXVideoView

import org.jetbrains.anko.startActivity

/**
 * All three constructors call initView, so the view is wired the same way whether it is built from
 * code or inflated from XML.
 */
class DynamicDetailView3: FrameLayout, SubscriberListener {

    override fun onEvent(event: Event) {

    }

    private val TAG = "Dynamicview3"
    /**
     * Read once when the view is constructed; the link click handler checks each link's host
     * against these entries.
     */
    var domainList: List<String> = Apis.getDomainResultList() as List<String>
    /**
     * Stays null if creating the player in initvideo throws, and then every player call below
     * becomes a no-op through the safe calls.
     */
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Last entity passed to setNewData. Until then the header and reply-user clicks do nothing,
     * because their chains stop at null.
     */
    private var mStoryEntity: StoryEntity?=null
    private var mDynamicviewWebAdapter: DynamicviewWebAdapter?=null
    constructor(context: Context): super(context){
        initView()
    }

    constructor(context: Context, attributeSet:AttributeSet): super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet:AttributeSet, styleableRes:Int): super(context, attributeSet, styleableRes) {
        initView()
    }

    private fun initView() {
        // Inflating must come first, because every later init step looks its views up with
        // findViewById. attachToRoot adds the inflated layout as a child of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_dynamicdetailview3, this, true)
        EventManager.register(this)
        initRecycler()
        initEvent()
        initvideo()
        initViewClick()

    }

    private fun initRecycler() {
        // The video is sized to 16:9 across the screen width minus the qb_px_28 dimension. For
        // example, with a 1080 px screen and a 28 px dimension, w is 1052 and the height is
        // 591.75, truncated to 591. The cast requires an Activity context.
        val w = ScreenUtil.getScreenWidth(context as Activity) - context.resources.getDimension(R.dimen.qb_px_28)
        val view = findViewById<DynamicTXVideoView>(R.id.txvv_dynamicdetail3_video)
        val videoVPLp: ViewGroup.LayoutParams = view.layoutParams
        videoVPLp.height = (w * 9 / 16).toInt()
        view.layoutParams = videoVPLp

        val adapter = DynamicviewWebAdapter(ArrayList())
        // The lambda's adapter and view parameters shadow the outer names. Only a click on the web
        // icon child does anything.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val linksNewEntity = adapter.data[position] as LinksNewEntity
            if (view.id == R.id.iv_item_webicon) {
                if (linksNewEntity.link != null) {
                    // A link on any listed domain opens in the in-app web page, and any other
                    // link goes to an external ACTION_VIEW handler.
                    if (domainList.any { isLinkOnDomain(linksNewEntity.link!!, it) }) {
                        linksNewEntity.link?.startWebActivity(context)
                    } else {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linksNewEntity.link)))
                        } catch (e: ActivityNotFoundException) {
                            // No installed app can open this link.
                        }
                    }
                }
            }
        }
        mDynamicviewWebAdapter = adapter
        findViewById<RecyclerView>(R.id.rv_dynamicdetail3_webtype).apply {
            setAdapter(mDynamicviewWebAdapter)
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun isLinkOnDomain(link: String, domain: String): Boolean {
        val linkHost = Uri.parse(link).host ?: return false
        val domainHost = Uri.parse(if (domain.contains("://")) domain else "//$domain").host?.removePrefix(".") ?: return false
        if (domainHost.isEmpty()) return false
        return linkHost.equals(domainHost, ignoreCase = true) || linkHost.endsWith(".$domainHost", ignoreCase = true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the register call in initView.
        EventManager.unRegister(this)
    }


    private fun initViewClick() {
        findViewById<RoundImageView>(R.id.iv_dynamicdetail3_head).onClick {
            mStoryEntity?.member?.companyId?.let { it1 -> context.startUserCenter(it1) }
        }
        findViewById<FrameLayout>(R.id.tv_dynamicdetail3_quotecontainer).onClick {
            // Opens the quoted entity, which is the same object rendered by the PublishQuoteView
            // that setNewData puts in this container.
            context.startActivity<DynamicDetailActivity>("StoryEntity" to mStoryEntity?.quoteDynamic)
        }
        findViewById<TextView>(R.id.tv_dynamicdetail3_answeruser).onClick {
            mStoryEntity?.replyMember?.firstOrNull()?.companyId?.let { it1 -> context.startUserCenter(it1) }
        }
    }

    fun setNewData(storyEntity: StoryEntity, listener: OnComDynamicViewListener? = null) {
        this.listener = listener
        mStoryEntity = storyEntity
        // The card can be filled again with new data, so the old quote view is removed first;
        // otherwise quote views would pile up in the container.
        findViewById<FrameLayout>(R.id.tv_dynamicdetail3_quotecontainer).removeAllViews()
        storyEntity.quoteDynamic?.let {
            findViewById<FrameLayout>(R.id.tv_dynamicdetail3_quotecontainer).addView(PublishQuoteView(context, it), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        storyEntity.member?.headPoart?.let {
            findViewById<RoundImageView>(R.id.iv_dynamicdetail3_head)?.showImage(context, it, R.mipmap.ic_default_head)
        }

        // Status "1" stops and hides the upload GIF and "4" shows and plays it. Any other value
        // leaves the GIF as the previous call set it.
        if (storyEntity.showStatus == "1"){
            findViewById<GifImageView>(R.id.gi_detailupload3_gif)?.stopAnimation()
            findViewById<GifImageView>(R.id.gi_detailupload3_gif).visibility = View.GONE
        } else if (storyEntity.showStatus == "4"){
            findViewById<GifImageView>(R.id.gi_detailupload3_gif).visibility = View.VISIBLE
            findViewById<GifImageView>(R.id.gi_detailupload3_gif).setLocalAssets("dynamicupdate.gif")
            findViewById<GifImageView>(R.id.gi_detailupload3_gif)?.startAnimation()
        }

        findViewById<TextView>(R.id.tv_dynamicdetail3_name)?.text = storyEntity.member?.nickname
        findViewById<UserLevelView>(R.id.tv_dynamicdetail3_levelview)?.setLevel(storyEntity.member?.levelTMZ)
        // A missing timestamp is passed to getTimeAgo as 0.
        findViewById<TextView>(R.id.tv_dynamicdetail3_time)?.text = getTimeAgo(storyEntity.timestamp?:0L).toString()
        // The location is only written when the landmark is non-blank, so a blank one keeps
        // whatever text was there before.
        if (!storyEntity.landmark.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_dynamicdetail3_location)?.text = "·" + storyEntity.landmark
        }
        // Only comAuth "0" shows the badge; a null member hides it.
        if (storyEntity.member?.comAuth == "0") {
            findViewById<ImageView>(R.id.iv_dynamicdetail3_vip).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_dynamicdetail3_vip).visibility = View.GONE
        }
        if (storyEntity.title != "" && storyEntity.title != null) {
            findViewById<TextView>(R.id.tv_dynamicdetail3_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_dynamicdetail3_title).text = storyEntity.title
        } else {
            findViewById<TextView>(R.id.tv_dynamicdetail3_title)?.visibility = View.GONE
        }
        if (!storyEntity.content.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_dynamicdetail3_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_dynamicdetail3_content)?.apply {
                // The link movement method makes clickable spans in the span text respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
                // A non-blank contentHyper selects the span text built by findTotalSpanText;
                // otherwise the plain content is shown.
                text = if (storyEntity.contentHyper.isNullOrBlank()) {
                    storyEntity.content
                } else {
                    storyEntity.findTotalSpanText(context)
                }
                // On API levels above S, 1.2 px of extra spacing is added with a multiplier of 1;
                // on older levels the multiplier is 1.3 with no extra spacing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    setLineSpacing(1.2f, 1f)
                } else {
                    setLineSpacing(1f, 1.3f)
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_dynamicdetail3_content)?.visibility = View.GONE
        }
        // Target "2" shows the reply row. The "@name" is set only when replyMember is non-empty,
        // so an empty list keeps the old text.
        if (storyEntity.target == "2") {
            findViewById<RelativeLayout>(R.id.rl_dynamicdetail3_answer).visibility = View.VISIBLE
            if ((storyEntity.replyMember?.size ?: 0) > 0) {
                findViewById<TextView>(R.id.tv_dynamicdetail3_answeruser).text = "@" + storyEntity.replyMember?.get(0)?.nickname
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_dynamicdetail3_answer).visibility = View.GONE
        }
        // Visibility follows the isQuote string alone, not whether quoteDynamic was present and
        // added above.
        if (storyEntity.isQuote == "true") {
            findViewById<FrameLayout>(R.id.tv_dynamicdetail3_quotecontainer).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.tv_dynamicdetail3_quotecontainer).visibility = View.GONE
        }
        // An empty or null links list hides the RecyclerView, but the adapter keeps its previous
        // data.
        if ((storyEntity.linksNew?.size ?: 0) > 0) {
            findViewById<RecyclerView>(R.id.rv_dynamicdetail3_webtype).visibility = View.VISIBLE
            mDynamicviewWebAdapter?.setNewData(storyEntity.linksNew)
        } else {
            findViewById<RecyclerView>(R.id.rv_dynamicdetail3_webtype).visibility = View.GONE
        }
        findViewById<DynamicTXVideoView>(R.id.txvv_dynamicdetail3_video).setBg(storyEntity.coverPic?:"")
        // Every call to setNewData restarts playback for the new entity.
        UpdateStartPlay()
    }

    fun UpdateStartPlay(){
        // A missing video URL still goes through startPlay, as an empty string.
        val V = mStoryEntity?.videourl ?: ""
        startPlay(V)
    }


    private fun initEvent() {

        findViewById<DynamicTXVideoView>(R.id.txvv_dynamicdetail3_video).onClick {
            // Stops the preview before opening the full player; a missing videoId is passed on as
            // "".
            mVodPlayer?.stopPlay(false)
            AllVideosPlayerActivity.startVideoidVideo(context, mStoryEntity?.videoId?:"")
        }
    }
    private var listener: OnComDynamicViewListener? = null
    /**
     *  播放器
     */
    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0

    /**
     * Order matters: the current playback stops, the player is bound to the TXCloudVideoView found
     * among this view's descendants, and the DynamicTXVideoView is set as its listener and given
     * the player, URL and mute state. Only then does playback start, so frames and events go to
     * the new views.
     */
    fun startPlay(url: String) {
        mDynamicTXVideoView = findViewById(R.id.txvv_dynamicdetail3_video)
        playurl = url
        mVodPlayer?.stopPlay(false)
        // 播放器预览画面的View
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.txvv_dynamic_video))
        mVodPlayer?.setVodListener(findViewById<DynamicTXVideoView>(R.id.txvv_dynamicdetail3_video))
        mDynamicTXVideoView  = findViewById<DynamicTXVideoView>(R.id.txvv_dynamicdetail3_video)
        mVodPlayer?.apply {
            findViewById<DynamicTXVideoView>(R.id.txvv_dynamicdetail3_video)?.setTXVodPlayer(this)
        }
        mDynamicTXVideoView?.setUrl(playurl)
        // isMute is only assigned in initvideo, so the preview starts muted.
        mDynamicTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)

    }

    private var isMute = true
    var playurl = ""
    private var mDynamicTXVideoView: DynamicTXVideoView? = null
    /**
     * 初始化播放器
     */
    private fun initvideo(){
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            try {
                mVodPlayer = TXVodPlayer(context)
            }catch (e:Exception){

            }
        }
        val mTXPlayConfig = TXVodPlayConfig()
        mTXPlayConfig.cacheFolderPath = context?.cacheDir?.path + "/txcache"
        mTXPlayConfig.maxCacheItems = 15
        mVodPlayer?.setConfig(mTXPlayConfig)

        mVodPlayer?.setMute(true)
        isMute = true

        mVodPlayer?.setLoop(true)
    }
    /**
     * false is passed so that the last frame is not cleared when playback stops; the host calls
     * this to stop the preview.
     */
    fun stopPlay(){
        mVodPlayer?.stopPlay(false)
    }
}

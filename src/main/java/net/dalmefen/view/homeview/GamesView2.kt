/*
 * Shows a titled, horizontally paged row of game videos that all share one muted, looping
 * TXVodPlayer. Each constructor inflates the layout and registers for events, then runs the rest
 * of the setup on a posted pass: it builds the player, the adapter and the snapping RecyclerView.
 * setNewData fills the title and the "more" button, then posts the list into the adapter.
 * startPlay moves the shared player onto one laid-out item, so only that item plays, and it
 * records that item so that later events and detaching can pause it. The isMute flag is kept in
 * step between the voice toggle, the player and each newly playing item.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.view_gamesview_2.view.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.fragment.GoodPlayVideo.GoodPlayTXVideoView
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.intentFor

/**
 * Implements SubscriberListener so that EventManager can deliver events to onEvent while the view
 * is registered.
 */
class GamesView2 :FrameLayout,SubscriberListener{


    /**
     * Stays null until the posted setup runs, and every use goes through ?., so adapter calls made
     * before then do nothing.
     */
    private var gamesAdapter:Gamesview2Adapter? = null

    private val TAG = "GamesView2"
    /**
     * Replaced on each setNewData call, and set to null when the argument is omitted.
     */
    private var listener: OnComGameViewListener? = null

    /**
     * The item video view that last became the player's vod listener in startPlay; pausing it
     * stands for pausing the current playback.
     */
    private var mLastGoodPlaytxVideoView: GoodPlayTXVideoView? = null
    /**
     * Kept so startPlay can find an item view by adapter position; findViewByPosition gives null
     * for positions that are not laid out.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    constructor (context: Context):super(context){
        LayoutInflater.from(this.context).inflate(R.layout.view_gamesview_2, this, true)
        EventManager.register(this)
        // Setup runs on a later UI-thread pass, so gamesAdapter stays null until then. setNewData
        // posts its list update too, so it runs after this setup.
        post {
            // The player must exist before the adapter's voice toggle or startPlay touches it, so
            // it is created first.
            initvideo()
            // Of these callbacks only voiceClick acts; the others are empty.
            gamesAdapter = Gamesview2Adapter(arrayListOf(),object:OnPlayItemListener{

                override fun LandClick() {

                }

                override fun typeclick(typeCode:String) {

                }

                override fun RootClick(position:Int,mGamedetailtxVideoView: GameDetailTXVideoView) {

                }

                override fun rootClick(isHongPc:String,videoId:String) {

                }

                override fun voiceClick(voice: ImageView) {
                    // Each tap flips isMute and the player's mute together and swaps the icon, so
                    // all three agree. Since initvideo starts muted, the first tap unmutes.
                    if(isMute) {
                        XrEvent.addEvent("fun_openvolume")
                        voice.setBackground(resources.getDrawable(R.mipmap.goodplay_voice))
                        mVodPlayer?.setMute(false)
                        isMute = false
                    }else{
                        XrEvent.addEvent("fun_closevolume")
                        voice.setBackground(resources.getDrawable(R.mipmap.goodplay_novoice))
                        mVodPlayer?.setMute(true)
                        isMute = true
                    }
                }
            })

            // Only taps on the item root are handled; the item's score field, or "" when it is
            // null, is passed to startVideoidVideo.
            gamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as ContentBeanX

                when(view.id){
                    R.id.item_gamesview_root ->{
                        // The event name is built from the game id, e.g. gameid 12 gives
                        // "find_12".
                        XrEvent.addEvent("find_${data.gameid}")
                        AllVideosPlayerActivity.startVideoidVideo(context,data.score?:"")
                    }

                }

            }
            gameslist.apply {
                linearLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                layoutManager = linearLayoutManager
                // The spacing is the qb_px_10 dimension in pixels, truncated to an Int.
                addItemDecoration(HorSpacingItemDecoration(
                    this.context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                )
                adapter = gamesAdapter
            }
            // Snaps to a single item after each fling, so the row scrolls page by page.
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(gameslist)
            initEvent()
        }

    }
    /**
     * Used for XML inflation; its setup matches the first constructor, so a setup change must be
     * made in all three.
     */
    constructor (context: Context,attr: AttributeSet):super(context,attr){
        LayoutInflater.from(this.context).inflate(R.layout.view_gamesview_2, this, true)
        EventManager.register(this)
        post {
            initvideo()
            gamesAdapter = Gamesview2Adapter(arrayListOf(),object:OnPlayItemListener{

                override fun LandClick() {

                }

                override fun typeclick(typeCode:String) {

                }

                override fun RootClick(position:Int,mGamedetailtxVideoView: GameDetailTXVideoView) {

                }

                override fun rootClick(isHongPc:String,videoId:String) {

                }

                override fun voiceClick(voice: ImageView) {
                    if(isMute) {
                        XrEvent.addEvent("fun_openvolume")
                        voice.setBackground(resources.getDrawable(R.mipmap.goodplay_voice))
                        mVodPlayer?.setMute(false)
                        isMute = false
                    }else{
                        XrEvent.addEvent("fun_closevolume")
                        voice.setBackground(resources.getDrawable(R.mipmap.goodplay_novoice))
                        mVodPlayer?.setMute(true)
                        isMute = true
                    }
                }
            })

            gamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as ContentBeanX

                when(view.id){
                    R.id.item_gamesview_root ->{
                        XrEvent.addEvent("find_${data.gameid}")
                        AllVideosPlayerActivity.startVideoidVideo(context,data.score?:"")
                    }

                }

            }
            gameslist.apply {
                linearLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                layoutManager = linearLayoutManager
                addItemDecoration(HorSpacingItemDecoration(
                    this.context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                )
                adapter = gamesAdapter
            }
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(gameslist)
            initEvent()
        }

    }

    /**
     * Same setup again for inflation with a default style attribute.
     */
    constructor (context: Context,attr: AttributeSet, styleableRes:Int):super(context,attr,styleableRes){
        LayoutInflater.from(this.context).inflate(R.layout.view_gamesview_2, this, true)
        EventManager.register(this)
        post {
            initvideo()
            gamesAdapter = Gamesview2Adapter(arrayListOf(),object:OnPlayItemListener{

                override fun LandClick() {

                }

                override fun typeclick(typeCode:String) {

                }

                override fun RootClick(position:Int,mGamedetailtxVideoView: GameDetailTXVideoView) {

                }

                override fun rootClick(isHongPc:String,videoId:String) {

                }

                override fun voiceClick(voice: ImageView) {
                    if(isMute) {
                        XrEvent.addEvent("fun_openvolume")
                        voice.setBackground(resources.getDrawable(R.mipmap.goodplay_voice))
                        mVodPlayer?.setMute(false)
                        isMute = false
                    }else{
                        XrEvent.addEvent("fun_closevolume")
                        voice.setBackground(resources.getDrawable(R.mipmap.goodplay_novoice))
                        mVodPlayer?.setMute(true)
                        isMute = true
                    }
                }
            })

            gamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as ContentBeanX

                when(view.id){
                    R.id.item_gamesview_root ->{
                        XrEvent.addEvent("find_${data.gameid}")
                        AllVideosPlayerActivity.startVideoidVideo(context,data.score?:"")
                    }

                }

            }
            gameslist.apply {
                linearLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                layoutManager = linearLayoutManager
                addItemDecoration(HorSpacingItemDecoration(
                    this.context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                )
                adapter = gamesAdapter
            }
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(gameslist)
            initEvent()
        }

    }

    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null)
    {
        this.listener= listener
        title.text = comGameTypeBean.title
        // Only an exactly empty descs hides the button; any other value is shown as its text.
        if(comGameTypeBean.descs !=""){
            nextbtn.visibility = View.VISIBLE
            nextbtn.text = comGameTypeBean.descs
        }else{
            nextbtn.visibility = View.GONE
        }


        // The click handler is replaced on each call, so it always uses the latest bean. With
        // jumptype 1 it opens NewGameLibActivity with viewMore.code under "code" (possibly null).
        // Otherwise it opens the button URL in a web page, or does nothing when there is no URL.
        nextbtn.onClick {
            if(comGameTypeBean.jumpLinkVo?.jumptype==1){
                context.startActivity(context.intentFor<NewGameLibActivity>("code" to comGameTypeBean.viewMore?.code))
            }else{
                context?.let { ctx ->
                    comGameTypeBean.jumpLinkVo?.jumpclientandroidbuttonurl?.let { url ->
                        startWebActivity(url, ctx)
                    }
                }
            }
        }
        // A null content list leaves the adapter's current items in place.
        comGameTypeBean?.contentBeans?.let{
            LogUtil.d(TAG,"comGameTypeBean" + comGameTypeBean?.contentBeans?.size )
            // Posted runnables run in order, so a call made right after construction still finds
            // the adapter created by the constructor's earlier post.
            post { gamesAdapter?.setNewData(it) }
        }

    }


    fun startPlay(position: Int) {
        LogUtil.d(TAG, "STARTPLAY:${linearLayoutManager?.findViewByPosition(position) }")
        // Returns quietly when the position has no laid-out view, e.g. before layout or when it is
        // scrolled far off screen.
        val itemView = linearLayoutManager?.findViewByPosition(position) ?: return
        // Needs each item view's tag to be a GameVideoViewHolder; this cast runs outside the try,
        // so a different tag throws to the caller.
        val holder = itemView.tag as GameVideoViewHolder
        val  mTXCloudVideoView = holder.mTxcloudVideoVidew
        val  mGoodPlayTXVideoView = holder.mGoodPlaytxVideoView
        try {
            // The previous item's stream is stopped before the player is moved, so two items never
            // share it.
            mVodPlayer?.stopPlay(false)
            // With no data the player stays stopped and keeps its old view and listener.
            if(gamesAdapter?.data.isNullOrEmpty())
                return
            mVodPlayer?.setPlayerView(mTXCloudVideoView)
            // The item's GoodPlayTXVideoView becomes the player's listener, so that item receives
            // the player's events.
            mVodPlayer?.setVodListener(mGoodPlayTXVideoView)
            mLastGoodPlaytxVideoView = holder.mGoodPlaytxVideoView
            // The new item's voice icon is set to the shared mute state, which may have been
            // changed on another item.
            holder.mGoodPlaytxVideoView?.setVoiceMute(isMute)
            try{
                // The play URL is the descs of the item at this position; an out-of-range position
                // throws here and is caught by the inner try.
                mVodPlayer?.startPlay(gamesAdapter?.data?.get(position)?.descs)
            }catch (e:Exception){
               LogUtil.e("播放失败")
            }

        }catch ( e:Exception){
            LogUtil.d(TAG, "startPlay Exception:${e.message}")
        }
    }

    /**
     * One player for the whole row; it stays null if construction fails, and every call uses ?.,
     * so playback then does nothing.
     */
    var mVodPlayer: TXVodPlayer? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    //初始化点播播放器：缓存、静音、循环
    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0

        // An existing player is reused, so calling this again only reapplies the config.
        if (mVodPlayer == null) {
            try {
                mVodPlayer = TXVodPlayer(context)
            } catch ( e:Exception) {
            }

        }
        val _config = TXVodPlayConfig()
        _config.setCacheFolderPath(context?.cacheDir?.path + "/txcache")    //设置缓存路径
        _config.setMaxCacheItems(15)                                     //设置缓存最大项数
        // Cache settings must be set before playback starts to take effect for that stream.
        mVodPlayer?.setConfig(_config)
        // The player's mute and isMute are set together so the voice toggle starts from a matching
        // state.
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.setLoop(true)
    }

    /**
     * Is only true after the posted initvideo runs; before that it reads false.
     */
    var isMute = false

    /**
     * Stops the stream but keeps mLastGoodPlaytxVideoView, so a later pause event still reaches
     * that item.
     */
    fun stopPlay() {
        mVodPlayer?.stopPlay(false)
    }

    // A view registered again is ignored, so re-attaching after a detach restores the listener.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventManager.register(this)
    }

    // A detached view gets no event 105, so it pauses here as that event would.
    override fun onDetachedFromWindow() {
        // Pauses before unregistering, so playback stops even though no more events will arrive.
        mLastGoodPlaytxVideoView?.setVideoPause()
        EventManager.unRegister(this)
        super.onDetachedFromWindow()
    }

    override fun onEvent(event: Event) {
        // Only EVENT_VIDEOPLAY is handled; other event types are ignored.
        when (event.eventType) {
            EventType.EVENT_VIDEOPLAY -> {
                mLastGoodPlaytxVideoView?.setVideoPause()
            }
        }
    }

    private fun initEvent(){

    }
    /**
     * Pauses every visible item whose video view is cut off horizontally and leaves fully visible
     * items unchanged; it never starts playback.
     */
    private fun autoPlayVideo(recyclerView: RecyclerView?) {
        if (recyclerView == null)
            return
        val count = recyclerView.childCount
        // Iterates only the attached children, so an empty list skips the loop.
        for (i in 0..count - 1) {
            val videoView = recyclerView.getChildAt(i)
            videoView?.run {
                val holder = videoView.tag as GameVideoViewHolder

                val rect = Rect()
                holder.mGoodPlaytxVideoView?.getLocalVisibleRect(rect)

                // videoheight holds the view's width, because visibility is checked along the
                // horizontal axis.
                val videoheight = holder.mGoodPlaytxVideoView?.width
                // Fully visible means the local visible rect spans 0 to the full width. For
                // example, with width 300, a rect from 50 to 300 is partly scrolled out and leads
                // to a pause.
                if (rect.left == 0 && rect.right == videoheight) {
                    // fully visible: leave it playing
                } else {

                    holder.mGoodPlaytxVideoView?.setVideoPause()
                }
            }

        }
    }
}

/*
 * Binds one feed entry to an inflated card: avatar, name, level, title, text, a banner naming who
 * followed, shared or liked it, a reply target, a quoted entry, a link list and a video cover.
 * setNewData fills the children from a StoryEntity and stores that entity, its position and a
 * VodVoiceListener. Later click handlers and network callbacks read those stored values, so they
 * act on whatever was bound last. Playback needs mVodPlayer assigned from outside before
 * startPlay, and the mute flag is kept in step between the player, the voice icon and the
 * listener. A successful collection call leads to dynamicRefresh, which binds the card again
 * through setNewData.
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
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.felipecsl.gifimageview.library.GifImageView
import com.lzy.okgo.model.Response
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlinx.android.synthetic.main.view_dynamicview3.view.*

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.publish.PublishQuoteView
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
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
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.showRewardInputdialog
import net.dalmefen.utils.showRewarddialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.view.cusvideo.DynamicTXVideoView

import org.jetbrains.anko.intentFor

/**
 * Every constructor ends in initView, so each inflation path inflates the layout and attaches its
 * listeners before any setNewData call.
 */
class Dynamicview3:FrameLayout,SubscriberListener {
    /**
     * Set by the host. The more button and the forward dialogs cast it to FragmentActivity, so it
     * must be one before those dialogs open. rewardConfig falls back to the view's context when it
     * is null.
     */
    var activity:Activity?=null
    constructor(context: Context) : super(context) {initView()}
    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet){initView()}
    constructor(context: Context, attributeSet: AttributeSet, styleableRes:Int):super(context,attributeSet,styleableRes){initView()}
    private val TAG="Dynamicview3"
    private  var mDynamicviewWebAdapter:DynamicviewWebAdapter?=null
    /**
     * Passed in through setNewData. It is forwarded to the detail screen and to the operation
     * dialog, where null becomes 0, and it is sent back with DataChange and dynamicRefresh.
     */
    private var position:Int?=0
    /**
     * When true, setNewData hides the reply row whatever the target is. It is kept so that
     * dynamicRefresh can bind again with the same flag.
     */
    private var mfromrely:Boolean?=false
    /**
     * Read once, when the view is built; isDomainLink checks every link tap against this list.
     */
    var domainList= Apis.getDomainResultList() as List<String>
    /**
     * setNewData has a parameter with the same name that shadows this field, so the time row
     * follows that argument and not this value.
     */
    private var showTime=false
    /**
     * Starts muted. startPlay, the voice icon and setNewData all overwrite it, and the voice
     * toggle reports each new value to mVodVoiceListener.
     */
    var isMute=true
    private var mStoryEntity:StoryEntity?=null
    /**
     * Assigned from outside. Every call on it is null-safe, so without a player startPlay only
     * passes the url and the mute flag to the video view.
     */
    var mVodPlayer:TXVodPlayer?=null
    var playurl=""
    var mDynamicTXVideoView:DynamicTXVideoView?=null
    private var mVodVoiceListener:VodVoiceListener?=null
    /**
     * Inflation has to come first, because initRecycler and initViewClick reach the child views
     * through the inflated layout.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_dynamicview3,this,true)
        EventManager.register(this)
        initRecycler()
        initEvent()
        initViewClick()
    }

    /**
     * Pairs with the register call in initView, so events stop reaching this view once it leaves
     * the window.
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
     * Starts the link list empty; setNewData later fills it from linksNew. Only taps on the link
     * icon are handled.
     */
    private fun initRecycler(){
        mDynamicviewWebAdapter= DynamicviewWebAdapter(arrayListOf<LinksNewEntity>()).apply {
            setOnItemChildClickListener{adapter, view, index->
                val item=adapter.data[index] as LinksNewEntity
                when(view.id){
                    R.id.iv_item_webicon->{
                        if (item.link!=null){
                            // Links on any configured domain open in the in-app web page;
                            // any other link, or every link while the domain list is empty, goes
                            // to the system VIEW intent.
                            if (item.link?.let { link -> domainList.any { isDomainLink(link, it) } }==true){
                                item.link?.let { link -> link.startWebActivity(this@Dynamicview3.context) }
                            }else{
                                try {
                                    // item.link was checked for null above, so Uri.parse receives
                                    // a real string here.
                                    this@Dynamicview3.context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(item.link)))
                                } catch (e: ActivityNotFoundException) {
                                    // No installed app can open this link.
                                }
                            }
                        }
                    }
                }
            }
        }
        rv_dynamic3_webtype.adapter=mDynamicviewWebAdapter
        rv_dynamic3_webtype.layoutManager= LinearLayoutManager(rv_dynamic3_webtype.context)
    }

    private fun isDomainLink(link: String, domain: String): Boolean {
        val host = Uri.parse(link.trim()).host ?: return false
        val domainHost = Uri.parse(domain.trim()).host ?: domain.trim().substringBefore('/').substringBefore(':')
        // An empty domain entry would otherwise make ".$domainHost" a lone dot and match almost
        // any host.
        if (domainHost.isEmpty()) return false
        return host.equals(domainHost, ignoreCase = true) || host.endsWith(".$domainHost", ignoreCase = true)
    }

    private fun initViewClick(){
        // Resets the cover and the play state, stops the inline player, then opens the full-screen
        // player by videoId. The id is empty when the entity has none.
        txvv_dynamic3_video.onClick {
            setbg()
            setplaybg()
            setvideobg()
            mVodPlayer?.stopPlay(false)
            AllVideosPlayerActivity.startVideoidVideo(context,  mStoryEntity?.videoId?:"")
        }
        iv_dynamic3_head.onClick {
            mStoryEntity?.member?.companyId?.let { it1 -> context.startUserCenter(it1) }
        }
        tv_dynamicfoucs3_title.onClick {
            // When typeNew.number is above 1, for example 2, the tap opens a web page carrying the
            // entry author's companyId. When it is 1, 0 or missing, the tap opens the user center
            // of the member named in the banner. The two handlers below repeat this rule.
            if(mStoryEntity?.typeNew?.number?:0>1){
                (Apis.getHwUrlNew("yrcptRent")+"&id="+mStoryEntity?.member?.companyId).startWebActivity(context)
            }else{
                mStoryEntity?.typeNew?.member?.companyId?.let { context.startUserCenter(it) }
            }
        }
        tv_dynamiclike3_title.onClick {
            if(mStoryEntity?.typeNew?.number?:0>1){
                (Apis.getHwUrlNew("yrcptRent")+"&id="+mStoryEntity?.member?.companyId).startWebActivity(context)
            }else{
                mStoryEntity?.typeNew?.member?.companyId?.let { context.startUserCenter(it) }
            }
        }
        tv_dynamicshare3_title.onClick {
            if(mStoryEntity?.typeNew?.number?:0>1){
                (Apis.getHwUrlNew("yrcptRent")+"&id="+mStoryEntity?.member?.companyId).startWebActivity(context)
            }else{
                mStoryEntity?.typeNew?.member?.companyId?.let { context.startUserCenter(it) }
            }
        }

        root_dynamic3.onClick {
            // Both the card body and the text open the detail screen with the bound entity; the
            // quote container opens it with the quoted entity instead.
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to mStoryEntity,"pos" to position))
        }
        tv_dynamic3_content.onClick {
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to mStoryEntity,"pos" to position))
        }
        tv_dynamic3_quotecontainer.onClick {
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to mStoryEntity?.quoteDynamic,"pos" to position))
        }
        iv_dynamic3_more.onClick {
            mStoryEntity?.let {
                // Nothing happens before setNewData has stored an entity. After that the dialog
                // receives the entity and the position, with null turned into 0.
                OperationFragmentDialog().widthData(it,position?:0).show((activity as FragmentActivity).supportFragmentManager,"")
            }

        }
        tv_dynamic3_answeruser.onClick {
            mStoryEntity?.let {
                // Only the first reply member is reachable, matching the "@name" text that
                // setNewData shows.
                it.replyMember?.firstOrNull()?.companyId?.let { it1 -> context.startUserCenter(it1) }
            }
        }
        // Flips the mute flag, applies it to the player and swaps the icon. It then reports the
        // new state so the listener can carry it to other cards.
        iv_dynamic_voice.onClick {
            if (isMute){
                mVodPlayer?.setMute(false)
                isMute=false
                iv_dynamic_voice.background=context?.let { ContextCompat.getDrawable(it,R.mipmap.dynamic_voice) }
            }else{
                mVodPlayer?.setMute(true)
                isMute=true
                iv_dynamic_voice.background= context?.let { ContextCompat.getDrawable(it,R.mipmap.dynamic_novoice) }
            }

            mVodVoiceListener?.setVoiceMute(isMute)
        }
    }

    /**
     * The stored fields are set before any view is touched, because click handlers and
     * dynamicRefresh read them later. Most rows are set both visible and hidden. The upload gif
     * and the time row are only changed in some cases and otherwise keep their earlier state.
     */
    fun setNewData(storyEntity:StoryEntity,fromrely:Boolean,mute:Boolean, pos:Int?,mVodVoiceListener:VodVoiceListener,showTime:Boolean=false) {
        position=pos
        this.isMute=mute;
        mfromrely=fromrely
        this.mVodVoiceListener=mVodVoiceListener
        this.mStoryEntity=storyEntity
        storyEntity.member?.headPoart?.let {
            iv_dynamic3_head?.let { it1 ->
                showImageCircle(it1, context, it)
            }
        }
        // showStatus "1" shows the more button and hides the gif. "4" shows the looping gif and
        // hides the more button. Any other value leaves both as they were.
        if(storyEntity.showStatus=="1") {
            (gi_upload3_gif as GifImageView).visibility= View.GONE
            (iv_dynamic3_more as View).visibility=View.VISIBLE
        }else if(storyEntity.showStatus=="4"){
            (gi_upload3_gif as GifImageView).visibility= View.VISIBLE
            (iv_dynamic3_more as View).visibility=View.GONE
            (gi_upload3_gif as GifImageView).setLocalAssets("dynamicupdate.gif")
            gi_upload3_gif?.startAnimation()
        }
        tv_dynamic3_name?.text= storyEntity.member?.nickname
        tv_dynamic3_levelview?.setLevel(storyEntity.member?.levelTMZ)
        // When showTime is false the row is not hidden; it keeps whatever visibility it already
        // had.
        if (showTime){
            tv_dynamic3_time?.visibility= View.VISIBLE
            tv_dynamic3_time?.text= getTimeAgo(storyEntity.timestamp?:0).toString()
        }
        // The vip icon shows only when comAuth is exactly "0"; a null member or any other value
        // hides it.
        if (storyEntity.member?.comAuth=="0"){
            iv_dynamic3_vip.visibility= View.VISIBLE
        }else{
            iv_dynamic3_vip.visibility= View.GONE
        }
        // Both an empty title and a null title hide the row. A title made only of spaces is still
        // shown.
        if (storyEntity.title=="" || storyEntity.title==null) {
            tv_dynamic3_title?.visibility= View.GONE
        }else{
            tv_dynamic3_title.visibility=View.VISIBLE
            tv_dynamic3_title?.text=storyEntity?.title
        }
        if (storyEntity?.content.isNullOrBlank()) {
            tv_dynamic3_content?.visibility= View.GONE
        }else{
            tv_dynamic3_content.visibility=View.VISIBLE
            tv_dynamic3_content?.let {
                it.movementMethod= LinkMovementMethod.getInstance()
                // When contentHyper holds text, the entity builds the spanned text itself.
                // LinkMovementMethod, set just above, makes those spans clickable.
                it.text= if (storyEntity.contentHyper!=null && !storyEntity?.contentHyper.isNullOrBlank()){
                    storyEntity?.findTotalSpanText(it.context)
                }else{
                    storyEntity?.content
                }
                //按系统版本设置行距
                if(Build.VERSION.SDK_INT>31){
                    // The first argument adds extra pixels and the second multiplies the spacing.
                    // Newer systems get 1.3 added pixels at normal spacing; older ones get 1.3
                    // times normal spacing.
                    it.setLineSpacing(1.3f, 1.0f)
                }else{
                    it.setLineSpacing(1.0f, 1.3f)
                }
            }
        }
        // typeNew.type picks the banner: "1" follow, "2" share, "3" like; "0", another type or
        // none hides it. Each case shows only its own title view.
        when(storyEntity.typeNew?.type){
            "0"->{
                (rl_dynamic3_taget as View).visibility= View.GONE
            }
            "1"->{
                (rl_dynamic3_taget as View).visibility= View.VISIBLE
                tv_dynamicshare3_title.visibility=View.GONE
                tv_dynamicfoucs3_title.visibility=View.VISIBLE
                tv_dynamiclike3_title.visibility=View.GONE
                // With number 3 the text is the nickname, then the count 3, then the follow
                // wording. With 0 or a missing number only the nickname and the follow wording are
                // shown.
                if(storyEntity.typeNew?.number?:0>0){
                    tv_dynamicfoucs3_title.text= storyEntity.typeNew?.member?.nickname+"以及另外"+storyEntity.typeNew?.number+"人关注了"
                }else{
                    tv_dynamicfoucs3_title.text= storyEntity.typeNew?.member?.nickname+"关注了"
                }
            }
            "2"->{
                (rl_dynamic3_taget as View).visibility= View.VISIBLE
                tv_dynamicshare3_title.visibility=View.VISIBLE
                tv_dynamicfoucs3_title.visibility=View.GONE
                tv_dynamiclike3_title.visibility=View.GONE
                (tv_dynamicshare3_title as TextView).text= storyEntity.typeNew?.member?.nickname+" 转发了该动态"
            }
            "3"->{
                (rl_dynamic3_taget as View).visibility= View.VISIBLE
                tv_dynamicshare3_title.visibility=View.GONE
                tv_dynamicfoucs3_title.visibility=View.GONE
                tv_dynamiclike3_title.visibility=View.VISIBLE
                (tv_dynamiclike3_title as TextView).text= storyEntity.typeNew?.member?.nickname+" 喜欢了该动态"
            }
            else->{
                (rl_dynamic3_taget as View).visibility= View.GONE
            }
        }

        // A bound reply shows the reply row only when it is not opened from a reply (mfromrely)
        // and target is "2".
        if (mfromrely==true){
            (rl_dynamic3_answer as View).visibility= View.GONE
        }else if (storyEntity.target=="2"){
            (rl_dynamic3_answer as View).visibility= View.VISIBLE
            // With no reply members the name text is left as it was, while the row stays visible.
            if(storyEntity.replyMember?.size?:0>0){
                tv_dynamic3_answeruser.text="@"+ storyEntity.replyMember?.get(0)?.nickname
            }
        }else{
            (rl_dynamic3_answer as View).visibility= View.GONE
        }
        if(storyEntity.isQuote=="true"){
            (tv_dynamic3_quotecontainer as View).visibility= View.VISIBLE
        }else{
            (tv_dynamic3_quotecontainer as View).visibility= View.GONE
        }
        // A null or empty linksNew hides the list, and the adapter then keeps its earlier data.
        if(storyEntity.linksNew?.size?:0>0){
            (rv_dynamic3_webtype as View).visibility= View.VISIBLE
            mDynamicviewWebAdapter?.setNewData(storyEntity.linksNew)
        }else{
            (rv_dynamic3_webtype as View).visibility= View.GONE
        }
        (txvv_dynamic3_video as DynamicTXVideoView).setBg(storyEntity?.coverPic?:"")
        // Clearing first keeps repeated binds, including dynamicRefresh, from stacking one quote
        // view on top of another.
        tv_dynamic3_quotecontainer.removeAllViews()
        storyEntity?.quoteDynamic?.let {
            tv_dynamic3_quotecontainer.addView(PublishQuoteView(context,it), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        }

        // The bottom bar receives the same entity and does its own binding.
        tv_dynamic3_bottombar?.setNewData(storyEntity)
    }
    /**
     * Wraps the stored entity and position in an UpdateStory and sends it as event 125, so
     * subscribers can replace their copy of this entry.
     */
    fun DataChange(){
        var story=UpdateStory(mStoryEntity,position)
        EventManager.sendEvent(Event(125,story))
    }
    /**
     * The steps run in this order: stop any current playback, attach the player view and listener,
     * hand the player to the video view, then set the url and the mute flag on both before
     * starting. The url is empty when the entity has no videourl.
     */
    fun startPlay(ismute:Boolean){
        isMute=ismute
        mDynamicTXVideoView=txvv_dynamic3_video as DynamicTXVideoView
        playurl=mStoryEntity?.videourl?:""
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.txvv_dynamic_video))
        mVodPlayer?.setVodListener(txvv_dynamic3_video as ITXVodPlayListener)
        mDynamicTXVideoView=txvv_dynamic3_video as DynamicTXVideoView
            mVodPlayer?.let {
                txvv_dynamic3_video?.setTXVodPlayer(it)
            }
            txvv_dynamic3_video?.setUrl(playurl)
            mDynamicTXVideoView?.setVoiceMute(isMute)
            mVodPlayer?.setMute(isMute)
            mVodPlayer?.startPlay(playurl)

    }
    /**
     * True when the view's top edge lies in the lower half of the screen, end points included.
     * With a display height of 2000, a top of 1200 gives true, while 800 or 2100 give false.
     */
    fun isViewInScreenCenter(view: View): Boolean {
        val display = DisplayMetrics()
        val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(display)
        val displayHeight = display.heightPixels
        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        return (locations[1] in displayHeight/2..displayHeight)
    }

    /**
     * These three helpers act only after startPlay has set mDynamicTXVideoView; before that they
     * do nothing.
     */
    fun setbg(){
        mDynamicTXVideoView?.setBgVisible()
    }
    fun setvideobg(){
        mDynamicTXVideoView?.setvideoBgVisible()
    }
    fun setplaybg(){
        mDynamicTXVideoView?.setPlayStatus()
    }
    /**
     * Uses the same argument as the other stop calls in this class.
     */
    fun stopPlay(){
        mVodPlayer?.stopPlay(false)
    }
    /**
     * Fetches the reward options and shows them in a dialog. The second callback sends a
     * fixed-score reward for any option whose type is not "2". The third opens an amount input,
     * with the limit defaulting to "0", for type "2" options. A positive amount is sent and any
     * other amount shows a toast.
     */
    fun rewardConfig(){
        startGetRequest<ComResult<MutableList<RewardCreateBean>>>("user/rewardConfig.json", addMac("token" to LoginManager.getToken()),null,null,null,true,null,object :
            JsonCallback<ComResult<MutableList<RewardCreateBean>>>() {
            override fun onSuccess(response: Response<ComResult<MutableList<RewardCreateBean>>>?) {
                super.onSuccess(response)
                response?.let {
                    val body=it.body()
                    body?.result?.let {
                        showRewarddialog(activity?:context,it,{

                        },{
                            if(it.type!="2") {
                                comUserReward(mStoryEntity?.target?:"",mStoryEntity?.targetId?:"",it.score?:"")
                            }
                        },{
                            if(it.type=="2"){
                                showRewardInputdialog(context,it.limit?:"0",{

                                },{
                                    if(it.toInt()>0) {
                                        comUserReward(mStoryEntity?.target?:"", mStoryEntity?.targetId?:"", it)
                                    }else{
                                        CusToast.show(context,"打赏金额不能小于0")
                                    }
                                })
                            }
                        })
                    }
                }

            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onError(response: Response<ComResult<MutableList<RewardCreateBean>>>) {
                super.onError(response)
            }
        })
    }
    /**
     * A success with a non-null body triggers a refresh. The status argument is sent to the server
     * but is not used after that.
     */
    fun collection(target: String, targetId:String, status:String) {
        startGetRequest<SimpleResult>(
            "dynamic/collection.json",
            addMac(
                "token" to LoginManager.getToken(),
                "target" to target,
                "targetId" to targetId,
                "status" to status
            )
            , null
            , null
            , null
            , true
            , null
            , object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        changeLikeStatus(status)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)

                }
            }
        )
    }

    /**
     * Ignores status and refreshes the stored entity's target and targetId, so the card binds
     * again from server data.
     */
    private fun changeLikeStatus(status: String) {
        dynamicRefresh(mStoryEntity?.target?:"",mStoryEntity?.targetId?:"")
    }
    /**
     * On success a toast confirms the reward. On error only a MyException shows its server
     * message; other failures stay silent beyond the base callback.
     */
    fun comUserReward(target: String, targetId:String, score:String) {
        startGetRequest<SimpleResult>(
            "user/reward.json",
            addMac(
                "token" to LoginManager.getToken(),
                "target" to target,
                "targetId" to targetId,
                "score" to score
            )
            , null
            , null
            , null
            , true
            , null
            , object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        CusToast.show(context,"打赏成功")
                    }

                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    val exception = response.exception
                    if(exception is MyException){
                        val error_ = exception.errorBean
                        val message = error_.message
                        CusToast.show(context, message)
                    }
                }
            }
        )
    }
    /**
     * When verification is required and isAuth is not "0", the verify flow runs, and both of its
     * later callbacks open the forward dialog. Otherwise the dialog opens at once. After
     * forwarding, DataChange broadcasts the entry.
     */
    private fun realNameAuthAndPublish(){
        if( LoginManager.needCheckVerified!=0 && LoginManager.isAuth()!="0") {
            realNameVerify(context, "game", {},
                {
                    mStoryEntity?.let {
                        FowardFragmentDialog().widthData(it,object :
                            OnFollowListener{
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                DataChange()
                            }
                        }).show((activity as FragmentActivity).supportFragmentManager,"")
                    }
                },{
                    mStoryEntity?.let {
                        FowardFragmentDialog().widthData(it,object :
                            OnFollowListener{
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                DataChange()
                            }
                        }).show((activity as FragmentActivity).supportFragmentManager,"")
                    }
                })
            }else{
                mStoryEntity?.let {
                    FowardFragmentDialog().widthData(it,object :
                        OnFollowListener{
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            DataChange()
                        }
                    }).show((activity as FragmentActivity).supportFragmentManager,"")
                }
            }

    }
    /**
     * Uses the same verification gate as realNameAuthAndPublish, but each path opens the publish
     * screen with the bound entity as the reply target.
     */
    private fun realNameAuthAndRrpy() {
        if (LoginManager.needCheckVerified!=0&& LoginManager.isAuth() != "0") {
            realNameVerify(context, "game", {},
                {
                    if (mStoryEntity != null && context != null) {
                        context?.startActivity(context?.intentFor<PublishActivity>("replyDynamic" to mStoryEntity))
                    }
                },{
                    if (mStoryEntity != null && context != null) {
                        context?.startActivity(context?.intentFor<PublishActivity>("replyDynamic" to mStoryEntity))
                    }
                })
        }else{
            if (mStoryEntity != null) {
                if (context != null) {
                    context?.startActivity(context?.intentFor<PublishActivity>("replyDynamic" to mStoryEntity))
                }
            }
        }

    }
    /**
     * The refreshed entity takes the old typeNew, so the banner stays as it was. Binding happens
     * again only when a voice listener was stored. showTime falls back to false, so the time row
     * keeps its visibility.
     */
    fun dynamicRefresh(target: String, targetId: String) {
        startGetRequest<ComResult<RefStoryEntity?>>("dynamic/dynamicRefresh.json", addMac( "target" to target, "targetId" to targetId, "token" to LoginManager.getToken()),null,null,null,true,null,object :
            JsonCallback<ComResult<RefStoryEntity?>>() {
            override fun onSuccess(response: Response<ComResult<RefStoryEntity?>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    it.dynamic?.let { it1 ->
                        it1.typeNew=mStoryEntity?.typeNew
                        var listener=mVodVoiceListener
                        listener?.let {
                            setNewData(it1,mfromrely?:false,isMute,position,it)
                        }

                    }
                }
            }
            override fun onError(response: Response<ComResult<RefStoryEntity?>>) {
                super.onError(response)
            }
        })
    }
}

/*
 * Shows the detail page for one mod, whose id arrives as the "modId" intent extra, together with a
 * paged list of its replies. onCreate reads the id, builds the banner, refresh layout and reply
 * list, then asks the presenter for the mod info and reply page 1. The results come back through
 * the view callbacks overridden here: showMod, showcom, updateFollow, updateBookmake,
 * changeLikeStatus and showRewen. mModInfoEntrity holds the mod's current state; those callbacks
 * update it locally so the next tap on follow, like or bookmark sends the opposite value. Most
 * taps first pass checkToken, then the teenage-mode settings from TennageUtil, then a real-name
 * check through LoginManager.
 */
package net.dalmefen.activity.moddetail

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXVodPlayer
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator

import kotlinx.android.synthetic.main.activity_moddetail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.webrtcconnect.isWebrtcConecting
import net.dalmefen.activity.webrtcconnect.recoverRtcConnecting
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.showRewardInputdialog
import net.dalmefen.utils.showRewarddialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.realNameVerify
import net.dalmefen.view.dynamicview.AttentionBean
import net.dalmefen.view.dynamicview.ModOperationFragmentDialog
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.startActivity

/**
 * Acts as its own ModDetailView, so the presenter's results land in the override methods below.
 */
class ModDetailActivity :BaseComConnectActivity<ModDetailContract.ModDetailView, ModDetailContract.ModDetailPresenter>(),ModDetailContract.ModDetailView{
    /**
     * Built as soon as the activity is constructed, so it already exists when onCreate runs
     * initData.
     */
    public override var presenter: ModDetailContract.ModDetailPresenter = ModDetailPresenterImpl()
    override var showTopBar: Boolean= false
    /**
     * Stays "" unless the intent carries "modId", and may become null from getStringExtra; every
     * request passes `modId ?: ""`, so the presenter never receives null.
     */
    var modId: String? = ""
    var mVodPlayer: TXVodPlayer? = null
    var playurl = ""
    /**
     * Holds the last mute state reported by the reply adapter's VodVoiceListener.
     */
    private var isMute =true
    var mModDetailBannerAdapter : BannerAdapter<String, ModDetailViewHolder>? = null
    /**
     * Last reply page actually shown. initData resets it to 1, showcom sets it to the page it
     * receives, and load-more asks for curPage + 1.
     */
    var curPage: Int? =1
    /**
     * Total reply count from the last showcom; the "all replies" label scrolls only when this is
     * above 0.
     */
    var mCount: Int? =0
    /**
     * Null until showMod runs. Handlers read it with ?., so taps before the info loads either do
     * nothing, show the logged-out toast, or send "" as the id.
     */
    var mModInfoEntrity: ModInfoEntrity? = null
    /**
     * Assigned in initView, which runs before any presenter callback can use it.
     */
    lateinit var mCommuntyStoryAdapter: CommuntyStoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moddetail)
        setStatusBar(true, false) // 状态栏
        XrEvent.addEvent("Mod_Detalpage")
        // Must run before initData so the first requests carry the real modId instead of "".
        initIntentdata()
        // Views and adapters are set up before initData, so showMod and showcom find them ready.
        initView()
        initData()
        initOnClick()
    }


    /**
     * Finishes this page when an event of type 133 arrives.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            133 -> {
                finish()
            }
        }
    }

    private fun initOnClick() {

        // With no active WebRTC connection, a token check and then the location permission are
        // needed before the connect action runs. An open connection is resumed instead of starting
        // a new one.
        moddetail_use.onClick {
            XrEvent.addEvent("ModDetal_connection")
            if (!isWebrtcConecting()) {
                if(checkToken()){
                    requestLocationPermission(this) { FreeConnectModAction(this)() }
                }
            } else {//already has a webrtc connection
                recoverRtcConnecting(this)
            }
        }
        moddetail_heard.onClick {
            // Opens the author's user centre only when the loaded info has a member companyid.
            this@ModDetailActivity.mModInfoEntrity?.member?.companyid?.let {
                startUserCenter(it)
            }
        }
        moddetail_back.onClick {
            finish()
        }
        // The operations dialog opens only for a logged-in user and after showMod has stored the
        // info; it is passed that entity and 0.
        moddetail_more.onClick {
            if (checkToken()) {
            mModInfoEntrity?.let {
                ModOperationFragmentDialog().widthData(it,0).show(supportFragmentManager,"")
            }
            }

        }
        moddetail_follow.onClick {
            // Follow works only while the author's loginOut is "0". Before the info loads this is
            // also false, so the logged-out toast shows. The request sends "0" when member.like is
            // "1" and "1" otherwise, and updateFollow then flips like so the next tap reverses it.
            if (mModInfoEntrity?.member?.loginOut=="0") {
                if (checkToken()) {
                    if (mModInfoEntrity?.member?.like == "1") {
                        //取消关注
                        presenter?.updateAuthorAttentionChat(mModInfoEntrity?.member?.companyid ?: "", "0")
                    } else {
                        presenter?.updateAuthorAttentionChat(mModInfoEntrity?.member?.companyid ?: "", "1")
                    }
                }
            }else{
                showToast(getString(R.string.user_loginout))
            }
        }
        tv_modall_replay.onClick {
            // Scrolls the page down by the height of the top section, to where the reply list
            // starts, and only when there is at least one reply.
            if ((mCount ?: 0)>0){
                nsv_moddetail.smoothScrollTo(0,moddetail_top.height)
            }
        }
        rl_modcomm_bottom_edit.onClick {
            if (checkToken()) {
                // A teen account ("1") may publish only when isSocialize is "1"; otherwise the
                // teenage dialog shows. A non-teen or null record goes straight to the real-name
                // step. The same gate guards bookmark, reward and like below.
                if(TennageUtil.loadPostTennage()?.isTeen=="1"){
                    if(TennageUtil.loadPostTennage()?.isSocialize=="1"){
                        realNameAuthAndPublish()
                    }else{
                        showTeenageTripDialog(this,OpenTeenagePasswordCloseAction(this),TeenageTripCancelNoOp())
                    }
                }else{
                    realNameAuthAndPublish()
                }
            }
        }
        iv_modcomm_bottom_collection.onClick {
            if (checkToken()) {
                if(TennageUtil.loadPostTennage()?.isTeen=="1"){
                    if(TennageUtil.loadPostTennage()?.isSocialize=="1"){
                        realNameAuthAndBookmark()
                    }else{
                        showTeenageTripDialog(this,OpenTeenagePasswordCloseAction(this),TeenageTripCancelNoOp())
                    }
                }else{
                    realNameAuthAndBookmark()
                }
            }

        }
        iv_modcomm_bottomreward.onClick {
            // Reward also needs an author who is not logged out and a mod that is not the viewer's
            // own (self not "1"); own mods show a view counter in this slot instead.
            if (mModInfoEntrity?.member?.loginOut=="0") {
                if (mModInfoEntrity?.self!="1"){
                    if (checkToken()){
                        if(TennageUtil.loadPostTennage()?.isTeen=="1"){
                            if(TennageUtil.loadPostTennage()?.isSocialize=="1"){
                                realNameAuthAndreward()
                            }else{
                                showTeenageTripDialog(this,OpenTeenagePasswordCloseAction(this),TeenageTripCancelNoOp())
                            }
                        }else{
                            realNameAuthAndreward()
                        }
                    }
                }
            }else{
                showToast(getString(R.string.user_loginout))
            }

        }
        iv_modcomm_bottom_like.onClick {
            if (checkToken()){
                if(TennageUtil.loadPostTennage()?.isTeen=="1"){
                    if(TennageUtil.loadPostTennage()?.isSocialize=="1"){
                        realNameAuthAndlike()
                    }else{
                        showTeenageTripDialog(this,OpenTeenagePasswordCloseAction(this),TeenageTripCancelNoOp())
                    }
                }else{
                    realNameAuthAndlike()
                }
            }
        }

        // Same flow as moddetail_use, but the connect step is FreeConnectModWithGameIdAction.
        moddetail_download.onClick {
            XrEvent.addEvent("ModDetal_connection")
            if (!isWebrtcConecting()) {
                if(checkToken()){
                    requestLocationPermission(this) { FreeConnectModWithGameIdAction(this)() }
                }
            } else {//already has a webrtc connection
                recoverRtcConnecting(this)
            }

        }

        moddetail_capy.onClick {
            val cm:ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the mod's plain fileurl text, the same value shown in gamemod_fileurlcontent.
            val mClipData: ClipData = ClipData.newPlainText("copyto",mModInfoEntrity?.fileurl)
            cm.setPrimaryClip(mClipData)
            CusToast.show(this,"已复制到剪贴板")
        }
    }


    private fun initView() {
        mModDetailBannerAdapter = ModDetailBannerAdapter(arrayListOf(),this)
        // Banner does not auto-loop; pages change only by swiping, with a rectangle indicator
        // showing the position.
        moddetail_banner.isAutoLoop(false)
        moddetail_banner.setIndicator(RectangleIndicator(moddetail_banner.context),true)
        (moddetail_banner as Banner<String, BannerAdapter<String, ModDetailViewHolder>>).setAdapter(mModDetailBannerAdapter)
        rfh_modcommunty_com.setEnableRefresh(true)
        rfh_modcommunty_com.setEnableLoadmore(true)
        rfh_modcommunty_com.setRefreshFooter(ClassicsFooter(rfh_modcommunty_com.context))
        rfh_modcommunty_com.setRefreshHeader(MyRefreshHeader(rfh_modcommunty_com.context))
        // Pull-to-refresh reloads both the mod info and reply page 1 through initData.
        // finishRefresh(2000) closes the header after 2000 ms at the latest, and showcom closes it
        // sooner when the reply data arrives.
        rfh_modcommunty_com.setOnRefreshListener {
            rfh_modcommunty_com.finishRefresh(2000)
            initData()
        }
        rfh_modcommunty_com.setOnLoadmoreListener {
            rfh_modcommunty_com.finishLoadmore(2000)
            // Asks for the page after curPage. curPage moves only when showcom receives data, so a
            // load that returns nothing is retried with the same page number.
            presenter.getDynamicReply(modId ?: "",(curPage ?: 1)+1)
        }

        // The reply list shares the media player field and reports mute changes through the
        // listener into isMute.
        mCommuntyStoryAdapter = CommuntyStoryAdapter(arrayListOf(),true,mVodPlayer , object : VodVoiceListener {
            override fun setVoiceMute(mute: Boolean) {
                isMute=mute
            }
         },this@ModDetailActivity)
        recycler_modcommunty_comm?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mCommuntyStoryAdapter)
            // Shows 10 placeholder rows until showcom calls unVeil, which it does even when the
            // data is null.
            addVeiledItems(10)
            veil()
        }

    }

    private fun initIntentdata() {
        // Without the extra, modId stays "" and the requests go out with an empty id.
        if (intent.hasExtra("modId")) {
            modId = intent.getStringExtra("modId")
        }
    }

    fun initData(){

        // Mod info and reply page 1 are requested together; each result arrives through its own
        // callback, in any order.
        presenter?.modInfo(modId ?: "")
        // Reset before the request so a later load-more counts from page 1.
        curPage=1
        presenter.getDynamicReply(modId ?: "",curPage ?: 1)
    }

    /**
     * Fills the whole page from one fetched entity and stores it as the source of truth for later
     * toggles.
     */
    override fun showMod(modInfoEntrity: ModInfoEntrity) {
        mModInfoEntrity=modInfoEntrity
        // The banner's image list is replaced with the mod's pics on every refresh.
        mModDetailBannerAdapter?.setDatas(modInfoEntrity.pics)
        mModDetailBannerAdapter?.notifyDataSetChanged()

        moddetail_title.text = modInfoEntrity.name
        moddetail_heard.showImage(this,modInfoEntrity.member?.headportrait?:"",R.mipmap.ic_default_head)
        moddetail_membername.text = modInfoEntrity.member?.nickname
        moddetail_membertime.text = modInfoEntrity.createtime
        moddetail_gameicon.showImage(this,modInfoEntrity.gameIcon?:"",R.mipmap.banner_defaut)
        // Game label is gameName alone when typeName is exactly "", otherwise "gameName·typeName".
        if (modInfoEntrity.typeName==""){
            moddetail_gamename.text = (modInfoEntrity.gameName.toString())
        }else {
            moddetail_gamename.text = (modInfoEntrity.gameName.toString() + "·" + modInfoEntrity?.typeName)
        }
        game_indcationcontent.text=modInfoEntrity.filedescription
        // Chooses setLineSpacing(add, mult) by SDK. Above S it adds 1.3 px at multiplier 1,
        // otherwise it adds 1 px at multiplier 1.3.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S){
            game_indcationcontent.setLineSpacing(1.3F,1F)
        }else{
            game_indcationcontent.setLineSpacing(1F,1.3F)
        }
        //两种文件显示
        if (modInfoEntrity.existFile=="1"){
            game_filedown_rl.visibility = View.VISIBLE
            game_filedownurl_rl.visibility = View.GONE
            modfile_name.text = modInfoEntrity.fileName
            modfile_size.text = modInfoEntrity.fileSize
        }else{
            if (modInfoEntrity.fileurl!=""){
                game_filedown_rl.visibility = View.GONE
                game_filedownurl_rl.visibility = View.VISIBLE
                gamemod_fileurlcontent.text=modInfoEntrity.fileurl
            }else{
                game_filedown_rl.visibility = View.GONE
                game_filedownurl_rl.visibility = View.GONE
            }

        }
        game_fileusecontent.text=modInfoEntrity.fileusage
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S){
            game_fileusecontent.setLineSpacing(1.3F,1F)
        }else{
            game_fileusecontent.setLineSpacing(1F,1.3F)
        }

        //判断收藏人数
        if(modInfoEntrity.isCollection=="1") {
            iv_modcomm_bottom_collection?.background = ContextCompat.getDrawable(this,R.mipmap.icon_dynamic_yellowcollection)
            // Counts above 999 are shown as "999": 1500 shows "999", 42 shows "42". The icon and
            // colour depend on isCollection, but the number does not.
            tv_moddunamicdetailcollection_num?.text = if ((modInfoEntrity.collectcount ?: 0) > 999) "999" else modInfoEntrity.collectcount.toString()
            tv_moddunamicdetailcollection_num?.setTextColor(ContextCompat.getColor(this, R.color.yellow_fc9524))
        }else{
            iv_modcomm_bottom_collection?.background = ContextCompat.getDrawable(this,R.mipmap.icon_dynamic_collection)
            tv_moddunamicdetailcollection_num?.text = if ((modInfoEntrity.collectcount ?: 0) > 999) "999" else modInfoEntrity.collectcount.toString()
            tv_moddunamicdetailcollection_num?.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        }
        // The collection number is hidden when the count is 0 or null.
        if ((modInfoEntrity.collectcount ?: 0)>0){
            tv_moddunamicdetailcollection_num?.visibility = View.VISIBLE
        }else{
            tv_moddunamicdetailcollection_num?.visibility=View.GONE
        }
        //判断点赞人数
        when(modInfoEntrity.like){
            1-> {
                iv_modcomm_bottom_like?.background = ContextCompat.getDrawable(this,R.mipmap.dynamicgreenlike_icon)
                // likeNum is kept as a numeric string; it is parsed here only to apply the 999
                // cap.
                tv_moddunamicdetaillike_num?.text = (if ((modInfoEntrity.likeNum?.toInt() ?: 0) > 999) "999" else modInfoEntrity.likeNum.toString())
                tv_moddunamicdetaillike_num?.setTextColor(ContextCompat.getColor(this,R.color.color_41D058))
            }
            else->{
                iv_modcomm_bottom_like?.background = ContextCompat.getDrawable(this,R.mipmap.dynamiclike_icon)
                tv_moddunamicdetaillike_num?.text = if ((modInfoEntrity.likeNum?.toInt() ?: 0) > 999) "999" else modInfoEntrity.likeNum.toString()
                tv_moddunamicdetaillike_num?.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
            }
        }
        if ((modInfoEntrity.likeNum?.toInt() ?: 0)>0){
            tv_moddunamicdetaillike_num?.visibility = View.VISIBLE
        }else{
            tv_moddunamicdetaillike_num?.visibility=View.GONE
        }
        //查看数
        if (modInfoEntrity.self=="1"){
            moddetail_follow.visibility=View.GONE

            iv_modcomm_bottomreward?.background = ContextCompat.getDrawable(this,R.mipmap.look_icon)
            if ((modInfoEntrity.browseNum ?: 0)>0){
                tv_moddunamicdetailsee_num?.visibility=View.VISIBLE
                tv_moddunamicdetailsee_num?.text = modInfoEntrity.browseNum.toString()
            }else{
                tv_moddunamicdetailsee_num?.visibility=View.GONE
            }

        }else{
            moddetail_follow.visibility=View.VISIBLE
            // member.like "1" shows the unfollow style; any other value, including null, shows
            // follow.
            when(modInfoEntrity.member?.like){
                "1"->{
                    moddetail_follow.text="取关"
                    moddetail_follow.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
                    moddetail_follow.background = ContextCompat.getDrawable(this,R.drawable.shape_rectangle_f2f4f8_14)
                }
                else->{
                    moddetail_follow.text="关注"
                    moddetail_follow.setTextColor(ContextCompat.getColor(this,R.color.white_ffff))
                    moddetail_follow.background = ContextCompat.getDrawable(this,R.drawable.shape_rectangle_41d058_14)
                }
            }
            iv_modcomm_bottomreward?.background = ContextCompat.getDrawable(this,R.mipmap.item_dynamreward_icon)
            tv_moddunamicdetailsee_num?.visibility=View.GONE
        }
        //显示类型
        when(modInfoEntrity.status){
            "0"-> {
                rl_modreviewfile_bottomview.visibility = View.VISIBLE
                rl_modreview_bottomview.visibility = View.GONE
                rl_modcomm_bottomview.visibility = View.GONE
                rl_modcomm_bottom.visibility = View.GONE
            }
            "1"->{
                rl_modreviewfile_bottomview.visibility = View.GONE
                rl_modreview_bottomview.visibility = View.GONE
                rl_modcomm_bottomview.visibility = View.VISIBLE
                rl_modcomm_bottom.visibility = View.VISIBLE
            }
            "2"->{
                rl_modreviewfile_bottomview.visibility = View.GONE
                rl_modreview_bottomview.visibility = View.VISIBLE
                rl_modcomm_bottomview.visibility = View.GONE
                rl_modcomm_bottom.visibility = View.GONE
            }
        }


    }

    /**
     * Handles each reply page. refresh decides whether load-more stays enabled, and both refresh
     * animations and the placeholders are cleared even when data is null.
     */
    override fun showcom(data: storyData?, page: Int, refresh: Boolean) {

        rfh_modcommunty_com?.setEnableLoadmore(refresh)
        rfh_modcommunty_com?.finishRefresh()
        rfh_modcommunty_com?.finishLoadmore()
        recycler_modcommunty_comm?.unVeil()

        data?.let {
            // curPage advances only on real data, which is what load-more's curPage + 1 depends
            // on.
            curPage=page
            showNormalStory(it.data,page)
            // count is a numeric string placed in one of three badges by its digits: "7" goes to
            // num1, "42" to num2, "250" to num3, and "1200" to num3 shown as "999". A count of 0
            // hides all three.
            if (it.count.toInt() > 0){
                if (it.count.toInt() > 0 && it.count.toInt() < 10 ){
                    tv_moddunamicdetailcomm_num1?.visibility = View.VISIBLE
                    tv_moddunamicdetailcomm_num2?.visibility = View.GONE
                    tv_moddunamicdetailcomm_num3?.visibility = View.GONE
                    tv_moddunamicdetailcomm_num1?.text = it.count
                }else if(it.count.toInt() >= 10 && it.count.toInt() < 100 ){
                    tv_moddunamicdetailcomm_num1?.visibility = View.GONE
                    tv_moddunamicdetailcomm_num2?.visibility = View.VISIBLE
                    tv_moddunamicdetailcomm_num3?.visibility = View.GONE
                    tv_moddunamicdetailcomm_num2?.text = it.count
                }else{
                    tv_moddunamicdetailcomm_num1?.visibility = View.GONE
                    tv_moddunamicdetailcomm_num2?.visibility = View.GONE
                    tv_moddunamicdetailcomm_num3?.visibility = View.VISIBLE
                    tv_moddunamicdetailcomm_num3?.text = it.count
                    if (it.count.toInt() >= 1000){
                        tv_moddunamicdetailcomm_num3?.text = "999"
                    }
                }
            }else{
                tv_moddunamicdetailcomm_num1?.visibility  = View.GONE
                tv_moddunamicdetailcomm_num2?.visibility = View.GONE
                tv_moddunamicdetailcomm_num3?.visibility = View.GONE
            }

           // The "all replies" label uses the raw count, so 1200 shows in full here although the
           // badge shows 999.
           mCount=it.count.toInt()
           tv_modall_replay.text="全部回复("+it.count+")"
        }
    }
    private fun showNormalStory(data: List<StoryEntity>, page: Int) {

        // Passes a copy of the list and the page number to showNormalStoryPage on the main
        // dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            showNormalStoryPage(ArrayList(data),page)
        }
    }

    /**
     * Only "true" or "false" change anything. They set the button style and member.like, which the
     * follow click reads to choose its next request. Null or other values leave everything as it
     * is.
     */
    override fun updateFollow(mAttentionBean: AttentionBean?) {
        mAttentionBean?.let {
            when(mAttentionBean.attentions){
                "true"->{
                    moddetail_follow.text="取关"
                    moddetail_follow.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
                    moddetail_follow.background = ContextCompat.getDrawable(this,R.drawable.shape_rectangle_f2f4f8_14)
                    mModInfoEntrity?.member?.like="1"
                }
                "false"->{
                    moddetail_follow.text="关注"
                    moddetail_follow.setTextColor(ContextCompat.getColor(this,R.color.white_ffff))
                    moddetail_follow.background = ContextCompat.getDrawable(this,R.drawable.shape_rectangle_41d058_14)
                    mModInfoEntrity?.member?.like="0"
                }
            }
        }
    }

    /**
     * "2" means the mod is now bookmarked, which is stored as isCollection "1". Anything else
     * means it is not bookmarked, stored as "2". The bookmark request is given the current
     * isCollection.
     */
    override fun updateBookmake(s: String?) {
        if (s == "2") {
            iv_modcomm_bottom_collection?.background = ContextCompat.getDrawable(this,R.mipmap.icon_dynamic_yellowcollection)
            // Adds one locally instead of refetching: 3 becomes 4, then shown with the 999 cap.
            mModInfoEntrity?.collectcount = (mModInfoEntrity?.collectcount ?: 0) + 1
            tv_moddunamicdetailcollection_num?.text = if ((mModInfoEntrity?.collectcount ?: 0) > 999) "999" else mModInfoEntrity?.collectcount.toString()
            tv_moddunamicdetailcollection_num?.setTextColor(ContextCompat.getColor(this,R.color.yellow_fc9524))
            mModInfoEntrity?.isCollection="1"
        } else {
            iv_modcomm_bottom_collection?.background = ContextCompat.getDrawable(this,R.mipmap.icon_dynamic_collection)
            // Removes one but never goes below 0: 3 becomes 2, 0 stays 0.
            mModInfoEntrity?.collectcount = if ((mModInfoEntrity?.collectcount ?: 1) > 0) (mModInfoEntrity?.collectcount ?: 0) - 1 else 0
            tv_moddunamicdetailcollection_num?.text = if ((mModInfoEntrity?.collectcount ?: 0) > 999) "999" else  mModInfoEntrity?.collectcount.toString()
            tv_moddunamicdetailcollection_num?.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
            mModInfoEntrity?.isCollection="2"
        }
    }
    private fun realNameAuthAndPublish() {
        // Verification is skipped when needCheckVerified is 0 or isAuth is "0". Otherwise
        // realNameVerify("game", ...) runs, and both of its success callbacks open PublishActivity
        // with the same modId.
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0") {
            startActivity<PublishActivity>("modId" to modId)
        } else {
            realNameVerify("game", RealNameVerifyCancelNoOp(), {
                startActivity<PublishActivity>("modId" to modId)
            }, {
                startActivity<PublishActivity>("modId" to modId)
            })
        }
    }

    private fun realNameAuthAndBookmark() {
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0") {
            // Sends the current isCollection; updateBookmake stores the new state so the next tap
            // sends the changed value.
            presenter?.bookmarkPperation(mModInfoEntrity?.id?:"",mModInfoEntrity?.isCollection?:"")
        }else{
            realNameVerify("game",RealNameVerifyCancelNoOp(),{
                presenter?.bookmarkPperation(mModInfoEntrity?.id?:"",mModInfoEntrity?.isCollection?:"")
            },{
                presenter?.bookmarkPperation(mModInfoEntrity?.id?:"",mModInfoEntrity?.isCollection?:"")
            })
        }
    }


    private fun realNameAuthAndreward() {
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0") {
            // Reward config is requested only when self is exactly "0". This is stricter than the
            // click check (self not "1"), so a null self passes the click check but sends nothing
            // here.
            if (mModInfoEntrity?.self =="0"){
                presenter?.rewardConfig()
            }
        }else{
            realNameVerify("game",RealNameVerifyCancelNoOp(),{
                if (mModInfoEntrity?.self =="0"){
                    presenter?.rewardConfig()
                }
            },{
                if (mModInfoEntrity?.self =="0"){
                    presenter?.rewardConfig()
                }
            })
        }
    }

    /**
     * Shows the reward choices from rewardConfig. In the second callback, an item whose type is
     * not "2" sends its fixed score. In the third, a type "2" item opens an input dialog with its
     * limit (default "0") and sends the score the user enters.
     */
    override fun showRewen(rbList: List<RewardCreateBean>) {
        showRewarddialog(this, rbList, {
        }, {
            if (it.type != "2") {
                presenter?.comUserReward(mModInfoEntrity?.id?:"",it.score?:"")
            }
        },{
            if (it.type == "2") {
                showRewardInputdialog(this,it.limit?:"0",{
                },{ score ->
                    presenter?.comUserReward(mModInfoEntrity?.id?:"",score)
                })
            }
        })
    }
    private fun realNameAuthAndlike() {
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0") {
            // like 1 sends "0" and any other value sends "1"; changeLikeStatus records the result
            // so the next tap sends the opposite.
            if (mModInfoEntrity?.like == 1) {
                presenter?.collection(mModInfoEntrity?.id?:"", "0")
            } else {
                presenter?.collection(mModInfoEntrity?.id?:"", "1")
            }
        }else{
            realNameVerify("game",RealNameVerifyCancelNoOp(),{
                if (mModInfoEntrity?.like == 1) {
                    presenter?.collection(mModInfoEntrity?.id?:"", "0")
                } else {
                    presenter?.collection(mModInfoEntrity?.id?:"", "1")
                }
            },{
                if (mModInfoEntrity?.like == 1) {
                    presenter?.collection(mModInfoEntrity?.id?:"", "0")
                } else {
                    presenter?.collection(mModInfoEntrity?.id?:"", "1")
                }
            })
        }

    }


    /**
     * Applies the like result locally. "1" sets like to 1 and adds one: "5" becomes "6", shown
     * without the 999 cap that showMod applies.
     */
    override fun changeLikeStatus(status: String) {
        if (status == "1") {
            mModInfoEntrity?.like = 1

            tv_moddunamicdetaillike_num.visibility = View.VISIBLE
            iv_modcomm_bottom_like.background = resources.getDrawable(R.mipmap.item_dynamicunlike_icon)
            mModInfoEntrity?.likeNum = ((mModInfoEntrity?.likeNum?.toInt() ?: 0) + 1).toString()
            tv_moddunamicdetaillike_num.text =mModInfoEntrity?.likeNum.toString()
            tv_moddunamicdetaillike_num.setTextColor(resources.getColor(R.color.color_41D058))
        } else {
            mModInfoEntrity?.like = 0
            iv_modcomm_bottom_like.background = resources.getDrawable(R.mipmap.item_dynamiclike_icon)
            // Unliking at 1 or below stores "0" and hides the number; otherwise it subtracts one,
            // so "5" becomes "4".
            if ((mModInfoEntrity?.likeNum?.toInt() ?: 0) <=1){
                mModInfoEntrity?.likeNum="0"
                tv_moddunamicdetaillike_num.visibility = View.GONE
            }else{
                tv_moddunamicdetaillike_num.visibility = View.VISIBLE
                mModInfoEntrity?.likeNum = ((mModInfoEntrity?.likeNum?.toInt() ?: 0) - 1).toString()
                tv_moddunamicdetaillike_num.text =mModInfoEntrity?.likeNum.toString()
            }

            tv_moddunamicdetaillike_num.setTextColor(resources.getColor(R.color.black_666))
        }
    }
}

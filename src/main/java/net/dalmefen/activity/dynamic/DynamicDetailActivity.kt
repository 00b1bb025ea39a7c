/*
 * Shows one community post with its paged reply list, and lets the user reply to, forward,
 * bookmark, like or reward it. onCreate creates a muted, looping video player, reads the post from
 * the intent (a serialized StoryEntity, a link's query parameters, or target/targetId extras),
 * builds the reply list, then wires the bottom bar. The presenter returns post details and reply
 * pages through showStory and showcom. Bookmark and like results come back through updateBookmake
 * and changeLikeStatus, which update mstoryEntity and the bar and then broadcast the post with
 * DataChange. EventManager events can show a timed banner, reload the replies or close the screen.
 */
package net.dalmefen.activity.dynamic

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.activity_dynamicdetail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailContract.DynamicDetailPresenter
import net.dalmefen.activity.dynamic.DynamicDetailContract.DynamicDetailView
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showRewardInputdialog
import net.dalmefen.utils.showRewarddialog
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.view.dynamicview.OperationFragmentDialog
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class DynamicDetailActivity : BaseActivity<DynamicDetailView, DynamicDetailPresenter>(), DynamicDetailView {

    /**
     * Every request in this screen goes through this presenter. Its results come back through the
     * DynamicDetailView overrides further down.
     */
    public override var presenter: DynamicDetailPresenter = DynamicDetailPresenterImpl()
    /**
     * Created in initRecyclerView. Reading it before that throws
     * UninitializedPropertyAccessException, so any code that fills the list must run after
     * onCreate has built the list.
     */
    lateinit var mCommuntyStoryAdapter: CommuntyStoryAdapter

    override fun getTopTitle(): String {
        return getString(R.string.dynnamic)
    }

    override var topbar_menu_type = TOPBAR_MENU_TYPE_IMAGE
    override fun getTopMenuImg(): Int? {
        return R.mipmap.dnnamicdynamicmore_icon
    }

    /**
     * The operations dialog opens only once a post is loaded. It gets the post and the list
     * position it was opened from, with a missing position treated as 0.
     */
    override fun topMenuImgAction() {
        super.topMenuImgAction()
        if (null != mstoryEntity) {
            OperationFragmentDialog().widthData(mstoryEntity!!, position ?: 0).show(supportFragmentManager, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamicdetail)
        // initVideo must run before initRecyclerView because the adapter takes mVodPlayer when it
        // is built. Built in the other order, the adapter would get null. setContentView comes
        // first because initData may call initView, which uses the layout's views.
        initVideo()
        initData()
        initRecyclerView()
        initViewClick()
    }

    /**
     * Event 124 carries a Bundle whose publishType picks the banner. Events 126, 128 and 129 each
     * carry an UpdateStory.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            /*发布动态完成*/
            124 -> {
                // publishType 1 shows the forward banner and publishType 2 shows the reply banner.
                // Any other value shows nothing.
                if((event.data as Bundle).getInt("publishType") == 1){
                    rl_dynamicdetail_publish.visibility = View.VISIBLE
                    img_dynamicdetailpublish_status.background = resources.getDrawable(R.mipmap.share_publicstatus_icon)//转发
                    tv_dynamicdetailpublish_status.text = "转发成功"
                    // The banner stays up for 3000 ms. onTick only logs once a second, and
                    // onFinish hides the banner again.
                    object : CountDownTimer(3000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            LogUtil.i(TAG, "onTick ")
                        }

                        override fun onFinish() {
                            rl_dynamicdetail_publish.visibility = View.GONE
                            cancel()
                        }
                    }.start()
                }else if((event.data as Bundle).getInt("publishType") == 2){
                    // This reloads page 1, so the reply list is replaced and reflects the new
                    // reply.
                    presenter.getDynamicReply(mtarget ?: "", mtargetId ?: "", 1)

                    rl_dynamicdetail_publish.visibility = View.VISIBLE
                    img_dynamicdetailpublish_status.background = resources.getDrawable(R.mipmap.icon_comm_success)
                    tv_dynamicdetailpublish_status.text = "回复成功"
                    object : CountDownTimer(3000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            LogUtil.i(TAG, "onTick ")
                        }

                        override fun onFinish() {
                            rl_dynamicdetail_publish.visibility = View.GONE
                            cancel()
                        }
                    }.start()
                }
            }
            126 -> {
                // If the post in the event is the one shown here, the screen closes. finish does
                // not return early, so the current reply page is still requested afterwards. If
                // curPage is 3, page 3 is fetched again and the list rows are appended, not
                // replaced.
                val content = event.data as UpdateStory
                if (content.storyEntity?.targetId == mstoryEntity?.targetId) {
                    finish()
                }
                presenter.getDynamicReply(mtarget ?: "", mtargetId ?: "", curPage ?: 1)
            }
            128 -> {
                val content = event.data as UpdateStory
                if (content.storyEntity?.targetId == mstoryEntity?.targetId) {
                    finish()
                }
                presenter.getDynamicReply(mtarget ?: "", mtargetId ?: "", curPage ?: 1)
            }
            129 -> {
                val content = event.data as UpdateStory
                if (content.storyEntity?.targetId == mstoryEntity?.targetId) {
                    finish()
                }
                presenter.getDynamicReply(mtarget ?: "", mtargetId ?: "", curPage ?: 1)
            }
        }
    }

    private fun initViewClick() {
        // Scrolls only when the post has at least one comment. The offset equals the height of
        // rl_comm_top, which brings the reply section to the top.
        rl_dunamicdetailcomm.onClick {
            if(((mstoryEntity?.commentNum?.toInt() ?: 0) > 0)){
                nsv_communty.smoothScrollTo(0, rl_comm_top.height)
            }
        }
        rl_comm_bottom_edit.onClick {
            // checkToken must pass before any action runs.
            if (checkToken()) {
                // Reply, like, share, bookmark and reward are limited only when isTeen is "1". With
                // no stored teenage record they go ahead.
                if (TennageUtil.loadPostTennage()?.isTeen.equals("1")) {
                    // For a teenage account the reply goes ahead only when isSocialize is "1".
                    // Otherwise the teenage notice opens and its two callbacks do nothing.
                    if (TennageUtil.loadPostTennage()?.isSocialize.equals("1")) {
                        realNameAuthAndRrpy()
                    } else {
                        showTeenageTripDialog(this, {}, {})
                    }
                } else {
                    realNameAuthAndRrpy()
                }
            }
        }
        iv_comm_bottom_share.onClick {
            if (checkToken()) {
                // Same gate as reply, written the other way round. The action runs unless the
                // account is teenage and isSocialize is not "1".
                if (!TennageUtil.loadPostTennage()?.isTeen.equals("1")) {
                    realNameAuthAndPublish()
                } else {
                    if (TennageUtil.loadPostTennage()?.isSocialize.equals("1")) {
                        realNameAuthAndPublish()
                    } else {
                        showTeenageTripDialog(this, {}, {})
                    }
                }
            }
        }
        iv_comm_bottom_collection.onClick {
            if (checkToken()) {
                if (!TennageUtil.loadPostTennage()?.isTeen.equals("1")) {
                    realNameAuthAndBookmark()
                } else {
                    if (TennageUtil.loadPostTennage()?.isSocialize.equals("1")) {
                        realNameAuthAndBookmark()
                    } else {
                        showTeenageTripDialog(this, {}, {})
                    }
                }
            }
        }
        iv_comm_bottomreward.onClick {
            // The author of the post cannot reward it. Any self value other than "true", including
            // null, passes this check. realNameAuthAndreward then requests the reward config only
            // when self is exactly "false".
            if (!(mstoryEntity?.self == "true")) {
                if (checkToken()) {
                    if (!TennageUtil.loadPostTennage()?.isTeen.equals("1")) {
                        realNameAuthAndreward()
                    } else {
                        if (TennageUtil.loadPostTennage()?.isSocialize.equals("1")) {
                            realNameAuthAndreward()
                        } else {
                            showTeenageTripDialog(this, {}, {})
                        }
                    }
                }
            }
        }
        iv_comm_bottom_like.onClick {
            if (checkToken()) {
                if (TennageUtil.loadPostTennage()?.isTeen.equals("1")) {
                    if (TennageUtil.loadPostTennage()?.isSocialize.equals("1")) {
                        realNameAuthAndlike()
                    } else {
                        showTeenageTripDialog(this, {}, {})
                    }
                } else {
                    realNameAuthAndlike()
                }
            }
        }
    }

    /**
     * Only a video post (targetType 2) restarts playback in dynamicDetailView3 when the screen
     * comes back to the front. onPause stops it again.
     */
    override fun onResume() {
        super.onResume()
        if (null != mstoryEntity) {
            if (mstoryEntity!!.targetType == 2) {
                dynamicDetailView3.UpdateStartPlay()
            }
        }
    }


    /**
     * The list can be pulled to refresh or scrolled to the bottom to load more. While the first
     * page is on its way, veiled placeholder rows take up the space.
     */
    private fun initRecyclerView() {
        rfh_communty_com.setEnableRefresh(true)
        rfh_communty_com.setEnableLoadmore(true)
        rfh_communty_com.setRefreshFooter(ClassicsFooter(rfh_communty_com.context))
        rfh_communty_com.setRefreshHeader(MyRefreshHeader(rfh_communty_com.context))
        rfh_communty_com.setOnRefreshListener {
            // The header closes after 2000 ms whether or not the request has finished. initData
            // asks for page 1, and only a page-1 result replaces the list.
            rfh_communty_com.finishRefresh(2000)
            initData()
        }
        // The indicator closes after 2000 ms. The request asks for curPage + 1, and curPage itself
        // moves on only when showcom gets data. For example, with curPage 2 this asks for page 3.
        // If that call returns no data, the next load-more asks for page 3 again.
        rfh_communty_com.setOnLoadmoreListener {
            rfh_communty_com.finishLoadmore(2000)
            presenter.getDynamicReply(mtarget ?: "", mtargetId ?: "", (curPage ?: 1) + 1)
        }
        // The adapter shares this activity's player. It reports mute changes through the listener,
        // and the listener saves them in isMute.
        mCommuntyStoryAdapter = CommuntyStoryAdapter(ArrayList(), true, mVodPlayer, object : VodVoiceListener {
            override fun setVoiceMute(isMute: Boolean) {
                this@DynamicDetailActivity.isMute = isMute
            }
        }, this, true)
        mCommuntyStoryAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
            when (view.id) {

            }
        }
        // Ten placeholder rows are shown until showcom calls unVeil.
        recycler_communty_comm?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mCommuntyStoryAdapter)
            addVeiledItems(10)
            veil()
        }
    }

    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    var mVodPlayer: TXVodPlayer? = null

    override fun onPause() {
        super.onPause()
        dynamicDetailView3?.stopPlay()
        // Passing false keeps the last frame visible when playback stops.
        mVodPlayer?.stopPlay(false) // true代表清除最后一帧画面

    }


    /**
     * 初始化播放器
     */
    private fun initVideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        // A player that already exists is reused, so calling this a second time does not create
        // another one.
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
        }
        // The SDK cache is set to a folder inside the app's cache directory, and a size limit is
        // applied. These are process-wide TXPlayerGlobalSetting values, not settings on this
        // player.
        TXPlayerGlobalSetting.setCacheFolderPath(cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100);
        // The player starts muted and looping. The adapter's VodVoiceListener then keeps isMute up
        // to date with later changes.
        mVodPlayer?.isMute = true;
        mVodPlayer?.isLoop = true;
    }


    /**
     * This is the post being shown. It is null until the intent supplies it or showStory delivers
     * it, and initView draws nothing while it is null.
     */
    var mstoryEntity: StoryEntity? = null
    var playurl = ""

    /**
     * Sends event 125 with an UpdateStory holding the current post and its list position. It is
     * called after every bookmark, like or forward change, so the new counts also go out beyond
     * this screen.
     */
    fun DataChange() {
        val eventData = UpdateStory(mstoryEntity, this.position)
        EventManager.sendEvent(Event(125, eventData))
    }

    /*获取数据*/
    var mtarget: String? = ""
    /**
     * Together with mtarget, this identifies the post in every presenter call. Each falls back to
     * an empty string when it is null.
     */
    var mtargetId: String? = ""
    /**
     * This is the last reply page for which showcom received data. The load-more and event reloads
     * ask for pages based on it.
     */
    var curPage: Int? = 1
    /**
     * This is the list position from the intent's pos extra. Only the StoryEntity route sets it,
     * so the other routes keep 0.
     */
    private var position: Int? = 0
    private fun initData() {
        // A post passed in whole is drawn at once, with no request for its details.
        if (this.intent.hasExtra("StoryEntity")) {
            this.mstoryEntity = this.intent.getSerializableExtra("StoryEntity") as StoryEntity
            this.position = intent.getIntExtra("pos", 0)
            this.mtarget = mstoryEntity?.target
            this.mtargetId = mstoryEntity?.targetId
            initView()
        }else{//url跳转进来的
            val intent: Intent = this.intent
            val uri1 = intent.data
            // A link supplies target and targetId as query parameters. Otherwise both extras must
            // be present, or mtarget and mtargetId keep their starting values.
            if (null != uri1) {
                mtarget = uri1.getQueryParameter("target").toString()
                mtargetId = uri1.getQueryParameter("targetId").toString()
            }else{

                if(intent.hasExtra("target")&&intent.hasExtra("targetId")){
                    mtarget = intent.getStringExtra("target")
                    mtargetId = intent.getStringExtra("targetId")
                }
            }

            // The post details come back through showStory, which stores them and calls initView.
            presenter.getDynamicInfoNew(mtarget ?: "", mtargetId ?: "")
        }
        // The reply list is requested on every route, starting from page 1.
        presenter.getDynamicReply(mtarget ?: "", mtargetId ?: "", 1)
    }


    @SuppressLint("SetTextI18n")
    private fun initView() {
        if (null != mstoryEntity) {
            // The first entry of steamGameLists sets the game icon and title. An empty or null
            // list shows the default icon and the general-discussion label.
            if ( null != mstoryEntity!!.steamGameLists &&  mstoryEntity!!.steamGameLists!!.size>0 ){
                dynamicDetail_gametype_iv.showImage( this,mstoryEntity!!.steamGameLists!![0].img)
                dynamicDetail_gametype_tv.text = mstoryEntity!!.steamGameLists!![0].title
            }else{
                dynamicDetail_gametype_iv.setImageResource(R.drawable.ic_pubgame_default)
                dynamicDetail_gametype_tv.text = "综合讨论区"
            }
            // targetType 1 shows dynamicDetailView2, 2 shows dynamicDetailView3 and 3 shows
            // dynamicDetailView1. Each visible view gets the post. Any other type leaves all three
            // views as the layout has them.
            when (mstoryEntity?.targetType) {
                1 -> {
                    dynamicDetailView2?.let { it.visibility = View.VISIBLE }
                    dynamicDetailView1?.let { it.visibility = View.GONE }
                    dynamicDetailView3?.let { it.visibility = View.GONE }
                    dynamicDetailView2?.setNewData(this.mstoryEntity!!)
                }
                2 -> {
                    dynamicDetailView2?.let { it.visibility = View.GONE }
                    dynamicDetailView1?.let { it.visibility = View.GONE }
                    dynamicDetailView3?.let { it.visibility = View.VISIBLE }
                    dynamicDetailView3?.setNewData(this.mstoryEntity!!)
                }
                3 -> {
                    dynamicDetailView2?.let { it.visibility = View.GONE }
                    dynamicDetailView1?.let { it.visibility = View.VISIBLE }
                    dynamicDetailView3?.let { it.visibility = View.GONE }
                    dynamicDetailView1?.setNewData(this.mstoryEntity!!)
                }
            }
            // The comment count goes into one of three badges, chosen by the number of digits. 1
            // to 9 use num1, 10 to 99 use num2, and 100 or more use num3, with 1000 and up shown
            // as "999". For example, "250" shows "250" in num3 and "1500" shows "999". commentNum
            // is read with toInt, which throws if the text is not a number.
            if ((mstoryEntity?.commentNum?.toInt() ?: 0 > 0) && (mstoryEntity?.commentNum?.toInt() ?: 0 < 10)) {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.VISIBLE }
                tv_dunamicdetailcomm_num2.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num3.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num1.text = mstoryEntity?.commentNum
            } else if ((mstoryEntity?.commentNum?.toInt() ?: 0 >= 10) && (mstoryEntity?.commentNum?.toInt() ?: 0 < 100)) {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num2.let { it.visibility = View.VISIBLE }
                tv_dunamicdetailcomm_num3.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num2.text = mstoryEntity?.commentNum
            } else if ((mstoryEntity?.commentNum?.toInt() ?: 0 > 0)) {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num2.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num3.let { it.visibility = View.VISIBLE }
                tv_dunamicdetailcomm_num3.text = mstoryEntity?.commentNum.toString()
                if (mstoryEntity?.commentNum?.toInt() ?: 0 >= 1000) tv_dunamicdetailcomm_num3.text = "999"
            } else {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.GONE }
            }
            // Its first two conditions are the same, so this block gives the same result as the
            // one above it.
            if ((mstoryEntity?.commentNum?.toInt() ?: 0 > 0) && (mstoryEntity?.commentNum?.toInt() ?: 0 > 0) && (mstoryEntity?.commentNum?.toInt() ?: 0 < 10)) {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.VISIBLE }
                tv_dunamicdetailcomm_num2.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num3.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num1.text = mstoryEntity?.commentNum
            } else if ((mstoryEntity?.commentNum?.toInt() ?: 0 >= 10) && (mstoryEntity?.commentNum?.toInt() ?: 0 < 100)) {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num2.let { it.visibility = View.VISIBLE }
                tv_dunamicdetailcomm_num3.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num2.text = mstoryEntity?.commentNum
            } else if ((mstoryEntity?.commentNum?.toInt() ?: 0 > 0)) {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num2.let { it.visibility = View.GONE }
                tv_dunamicdetailcomm_num3.let { it.visibility = View.VISIBLE }
                tv_dunamicdetailcomm_num3.text = mstoryEntity?.commentNum.toString()
                if (mstoryEntity?.commentNum?.toInt() ?: 0 >= 1000) tv_dunamicdetailcomm_num3.text = "999"
            } else {
                tv_dunamicdetailcomm_num1.let { it.visibility = View.GONE }
            }
            // A bookmarked post gets the yellow icon and text colour, otherwise grey. The count is
            // capped at "999" when it is above 999, and it is hidden when it is zero or missing.
            if ("true"==mstoryEntity?.bookmark) {
                iv_comm_bottom_collection?.let { it.background = ContextCompat.getDrawable(this, R.mipmap.icon_dynamic_yellowcollection) }
                tv_dunamicdetailcollection_num?.let { it.text = if ((mstoryEntity?.bookmarkNum ?: 0) > 999) "999" else mstoryEntity?.bookmarkNum.toString() }
                tv_dunamicdetailcollection_num?.let { it.textColor = ContextCompat.getColor(this,R.color.yellow_fc9524) }
            } else {
                iv_comm_bottom_collection?.let { it.background = ContextCompat.getDrawable(this, R.mipmap.icon_dynamic_collection) }
                tv_dunamicdetailcollection_num?.let { it.text = if ((mstoryEntity?.bookmarkNum ?: 0) > 999) "999" else mstoryEntity?.bookmarkNum.toString() }
                tv_dunamicdetailcollection_num?.let { it.textColor = ContextCompat.getColor(this,R.color.color_666666) }
            }

            if ((mstoryEntity?.bookmarkNum?: 0) > 0) {
                tv_dunamicdetailcollection_num?.let { it.visibility = View.VISIBLE }
            }else {
                tv_dunamicdetailcollection_num?.let { it.visibility = View.GONE }
            }

            // Likes follow the same rules as bookmarks: green when liked, grey when not, a 999
            // cap, and hidden at zero. likeNum is a string read with toInt.
            if ("true"==mstoryEntity?.like) {
                iv_comm_bottom_like?.let { it.background = ContextCompat.getDrawable(this, R.mipmap.dynamicgreenlike_icon) }
                tv_dunamicdetaillike_num?.let { it.text = if ((mstoryEntity?.likeNum?.toInt() ?: 0) > 999) "999" else mstoryEntity?.likeNum.toString() }
                tv_dunamicdetaillike_num?.let { it.textColor = ContextCompat.getColor(this,R.color.color_41D058) }
            } else {
                iv_comm_bottom_like?.let { it.background = ContextCompat.getDrawable(this, R.mipmap.dynamiclike_icon) }
                tv_dunamicdetaillike_num?.let { it.text = if ((mstoryEntity?.likeNum?.toInt() ?: 0) > 999) "999" else mstoryEntity?.likeNum.toString() }
                tv_dunamicdetaillike_num?.let { it.textColor = ContextCompat.getColor(this,R.color.color_666666) }
            }

            if ((mstoryEntity?.likeNum?.toInt() ?: 0) > 0) {
                tv_dunamicdetaillike_num?.let { it.visibility = View.VISIBLE}
            }else {
                tv_dunamicdetaillike_num?.let { it.visibility = View.GONE }
            }

            // A missing commentNum shows as 0 inside the parentheses.
            tv_all_replay.text = "全部回复(" + (mstoryEntity?.commentNum ?: 0) + ')'

            // For the post's author, the reward button shows the views icon, with the view count
            // beside it when it is above 0. browsenum uses toIntOrNull, so text that is not a
            // number counts as 0 and the count is hidden. For anyone else, the reward icon appears
            // and the view count is hidden.
            if (mstoryEntity?.self == "true") {
                iv_comm_bottomreward?.let { it.background = ContextCompat.getDrawable(this, R.mipmap.look_icon) }
                if ((mstoryEntity?.browsenum?.toIntOrNull() ?: 0) > 0) {
                    tv_dunamicdetailsee_num?.let { it.visibility = View.VISIBLE }
                    tv_dunamicdetailsee_num?.text = mstoryEntity?.browsenum.toString()
                } else {
                    tv_dunamicdetailsee_num?.let { it.visibility = View.GONE }
                }
            } else {
                iv_comm_bottomreward?.let { it.background = ContextCompat.getDrawable(this, R.mipmap.item_dynamreward_icon) }
                tv_dunamicdetailsee_num?.let { it.visibility = View.GONE }
            }
        }
    }


    /**
     * A null entity sets mstoryEntity to null, and initView then leaves the screen as it is.
     */
    override fun showStory(entity: StoryEntity?) {
        this.mstoryEntity = entity
        initView()
    }

    /**
     * The refresh flag turns load-more on or off. Both indicators stop and the placeholders clear
     * whether or not data came back. Only non-null data moves curPage forward and changes the
     * list.
     */
    override fun showcom(data: storyData?, page: Int, refresh: Boolean) {
        rfh_communty_com?.setEnableLoadmore(refresh)
        rfh_communty_com?.finishRefresh()
        rfh_communty_com?.finishLoadmore()
        recycler_communty_comm?.unVeil()
        if (null != data) {
            this@DynamicDetailActivity.curPage = page
            showNormalStory(data.data, page)
        }
    }

    /**
     * "true" marks the post bookmarked and adds one to the count. Any other value unmarks it and
     * subtracts one, with a floor of 0, and hides the count at 0. For example, 1 becomes 0 and is
     * hidden. This count is not capped at 999 the way initView caps it. The post is then broadcast
     * through DataChange.
     */
    override fun updateBookmake(updateBookMake: String) {
        if (updateBookMake == "true") {
            this.mstoryEntity?.bookmark = "true"
            this.mstoryEntity?.bookmarkNum = (this.mstoryEntity?.bookmarkNum ?: 0) + 1
            findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_comm_bottom_collection).setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_dynamic_yellowcollection))
            findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).text = this.mstoryEntity?.bookmarkNum.toString()
            findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).textColor = ContextCompat.getColor(this,R.color.yellow_fc9524)
        } else {
            this.mstoryEntity?.bookmark = "false"
            if ((this.mstoryEntity?.bookmarkNum ?: 0) < 1) {
                this.mstoryEntity?.bookmarkNum = 0
            } else {
                this.mstoryEntity?.bookmarkNum = (this.mstoryEntity?.bookmarkNum ?: 1) - 1
            }
            if ((this.mstoryEntity?.bookmarkNum ?: 0) > 0) {
                findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_comm_bottom_collection).setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_dynamic_collection))
            findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).text = this.mstoryEntity?.bookmarkNum.toString()
            findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).textColor = ContextCompat.getColor(this,R.color.color_666666)
        }
        DataChange()
    }

    /**
     * "1" marks the post liked and adds one. Any other value unmarks it. A count of 1 or less
     * becomes "0" and is hidden, and a larger count goes down by one, so "5" becomes "4". The post
     * is then broadcast through DataChange.
     */
    override fun changeLikeStatus(status: String) {
        if (status == "1") {//点赞成功
            this.mstoryEntity?.like = "true"
            findViewById<TextView>(R.id.tv_dunamicdetaillike_num).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_comm_bottom_like).background = resources.getDrawable(R.mipmap.item_dynamicunlike_icon)
            this.mstoryEntity?.likeNum = ((this.mstoryEntity?.likeNum?.toInt() ?: 0) + 1).toString()
            findViewById<TextView>(R.id.tv_dunamicdetaillike_num).text = this.mstoryEntity?.likeNum.toString()
            findViewById<TextView>(R.id.tv_dunamicdetaillike_num).textColor = resources.getColor(R.color.color_41D058)
        } else {
            this.mstoryEntity?.like = "false"
            findViewById<ImageView>(R.id.iv_comm_bottom_like).background = resources.getDrawable(R.mipmap.item_dynamiclike_icon)
            if ((this.mstoryEntity?.likeNum?.toInt() ?: 0) <= 1) {
                this.mstoryEntity?.likeNum = "0"
                findViewById<TextView>(R.id.tv_dunamicdetaillike_num).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_dunamicdetaillike_num).visibility = View.VISIBLE
                this.mstoryEntity?.likeNum = ((this.mstoryEntity?.likeNum?.toInt() ?: 0) - 1).toString()
                findViewById<TextView>(R.id.tv_dunamicdetaillike_num).text = this.mstoryEntity?.likeNum.toString()
            }
            findViewById<TextView>(R.id.tv_dunamicdetaillike_num).textColor = resources.getColor(R.color.black_666)
        }
        DataChange()
    }

    /**
     * When the presenter reports there is no data, the screen closes.
     */
    override fun shownodata() {
        finish()
    }

    private fun realNameAuthAndPublish() {
        // The forward dialog opens directly when needCheckVerified is 0 or isAuth is "0".
        // Otherwise realNameVerify runs. Its first callback does nothing, and its second and third
        // both open the same dialog. When the dialog reports an update, the post is broadcast
        // again.
        if (LoginManager.needCheckVerified==0 ||LoginManager.isAuth=="0") {
            mstoryEntity?.let {
                val fragment = FowardFragmentDialog().widthData(it, object : OnFollowListener {
                    override fun updateData(storyEntity: StoryEntity) {
                        super.updateData(storyEntity)
                        DataChange()
                    }
                })
                fragment.show(supportFragmentManager, "")
            }
        } else {
            realNameVerify(this, "game", {}, {
                //实名
                mstoryEntity?.let {
                    val fragment = FowardFragmentDialog().widthData(it, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            DataChange()
                        }
                    })
                    fragment.show(supportFragmentManager, "")
                }
            }, {
                //否则进行决定是否去实名
                mstoryEntity?.let {
                    val fragment = FowardFragmentDialog().widthData(it, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            DataChange()
                        }
                    })
                    fragment.show(supportFragmentManager, "")
                }
            })
        }

    }

    /*回复*/
    private fun realNameAuthAndRrpy() {
        // Uses the same real-name rule as forwarding. Each path that goes ahead opens
        // PublishActivity with the post under "replyDynamic", and only if a post is loaded.
        if (LoginManager.needCheckVerified==0 ||LoginManager.isAuth=="0") {
            if (mstoryEntity != null) {
                startActivity<PublishActivity>("replyDynamic" to mstoryEntity)
            }
        } else {
            realNameVerify(this, "game", {}, {
                //实名
                if (mstoryEntity != null) {
                    startActivity<PublishActivity>("replyDynamic" to mstoryEntity)
                }
            }, {
                //否则进行决定是否去实名
                if (mstoryEntity != null) {
                    startActivity<PublishActivity>("replyDynamic" to mstoryEntity)
                }
            })
        }

    }

    /*收藏*/
    private fun realNameAuthAndBookmark() {
        // Sends "0" to remove a bookmark the post already has and "1" to add one. This method does
        // not change local state; the bookmark flag and count change only in updateBookmake.
        if (LoginManager.needCheckVerified==0 ||LoginManager.isAuth=="0") {
            if (mstoryEntity?.bookmark == "true") {//取消收藏
                presenter.bookmarkPperation("0", mstoryEntity?.target ?: "", mstoryEntity?.targetId ?: "")
            } else {//收藏
                presenter.bookmarkPperation("1", mstoryEntity?.target ?: "", mstoryEntity?.targetId ?: "")
            }
        } else {
            realNameVerify(this, "game", {}, {
                //实名
                if (mstoryEntity?.bookmark == "true") {//取消收藏
                    presenter.bookmarkPperation("0", mstoryEntity?.target ?: "", mstoryEntity?.targetId ?: "")
                } else {//收藏
                    presenter.bookmarkPperation("1", mstoryEntity?.target ?: "", mstoryEntity?.targetId ?: "")
                }
            }, {
                //否则进行决定是否去实名
                if (mstoryEntity?.bookmark == "true") {//取消收藏
                    presenter.bookmarkPperation("0", mstoryEntity?.target ?: "", mstoryEntity?.targetId ?: "")
                } else {//收藏
                    presenter.bookmarkPperation("1", mstoryEntity?.target ?: "", mstoryEntity?.targetId ?: "")
                }
            })
        }
    }

    /*点赞*/
    private fun realNameAuthAndlike() {
        // Sends "0" as the third argument to collection to remove an existing like and "1" to add
        // one. The like flag and count change only in changeLikeStatus.
        if (LoginManager.needCheckVerified==0 ||LoginManager.isAuth=="0") {
            if (mstoryEntity?.like == "true") {//取消点赞
                presenter.collection(mstoryEntity?.target
                        ?: "", mstoryEntity?.targetId ?: "", "0")
            } else {//点赞
                presenter.collection(mstoryEntity?.target
                        ?: "", mstoryEntity?.targetId ?: "", "1")
            }
        } else {
            realNameVerify(this, "game", {}, {
                //实名
                if (mstoryEntity?.like == "true") {//取消点赞
                    presenter.collection(mstoryEntity?.target
                            ?: "", mstoryEntity?.targetId ?: "", "0")
                } else {//点赞
                    presenter.collection(mstoryEntity?.target
                            ?: "", mstoryEntity?.targetId ?: "", "1")
                }
            }, {
                //否则进行决定是否去实名
                if (mstoryEntity?.like == "true") {//取消点赞
                    presenter.collection(mstoryEntity?.target
                            ?: "", mstoryEntity?.targetId ?: "", "0")
                } else {//点赞
                    presenter.collection(mstoryEntity?.target
                            ?: "", mstoryEntity?.targetId ?: "", "1")
                }
            })
        }
    }

    /*打赏*/
    private fun realNameAuthAndreward() {
        // The reward config is requested only when self is exactly "false". The list it returns
        // arrives in showRewen.
        if (LoginManager.needCheckVerified==0 ||LoginManager.isAuth=="0") {
            if (mstoryEntity?.self == "false") {
                presenter.rewardConfig()
            }
        } else {
            realNameVerify(this, "game", {}, {
                //实名
                if (mstoryEntity?.self == "false") {
                    presenter.rewardConfig()
                }
            }, {
                //否则进行决定是否去实名
                if (mstoryEntity?.self == "false") {
                    presenter.rewardConfig()
                }
            })
        }
    }

    /**
     * A reward item whose type is not "2" sends its own fixed score. A type "2" item opens an
     * input dialog limited by its limit value, which defaults to "0", and sends the score the user
     * enters. Both send the current post's target and targetId.
     */
    override fun showRewen(rbList:List<RewardCreateBean>) {
        showRewarddialog(this,rbList,
                {},
                {
                    if(it.type !="2") presenter.comUserReward(mstoryEntity?.target?:"",mstoryEntity?.targetId?:"",it.score?:"")
                },
                {
                    if(it.type =="2") showRewardInputdialog(this,it.limit?:"0",{},{ score ->
                        presenter.comUserReward(mstoryEntity?.target?:"",mstoryEntity?.targetId?:"",score)
                    })
                })
    }

    private fun showNormalStory(data: List<StoryEntity>, page: Int) {
        // The update is sent to the main dispatcher, so the adapter changes on the UI thread
        // whichever thread showcom was called on.
        CoroutineScope(Dispatchers.Main).launch {
            // 第一页替换列表,其余页追加
            if (page == 1) {
                mCommuntyStoryAdapter.setNewData(data)
            } else {
                mCommuntyStoryAdapter.addData(data)
            }
        }
    }

    /**
     * This holds the latest mute state reported by the adapter. It starts out true, the same as
     * the player.
     */
    private var isMute = true

}

/*
 * Shows one game evaluation with a paged list of replies below it, where the user can sort, like,
 * reply, and open nested reply threads. onCreate reads the evaluation from the intent, builds the
 * header, the refresh layout and the adapter, then asks the presenter for the first page.
 * Presenter callbacks (showReply, showreplyReply, updateLikeStatus) write their results back into
 * mGameCommentList and the adapter. page, replypage and sortType are shared state: click handlers
 * and refresh listeners change them before calling loadData, and showReply overwrites page from
 * each response.
 */
package net.dalmefen.activity.gamecomment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.createBackGroundDrawable
import net.dalmefen.utils.createDrawable
import net.dalmefen.utils.loadDrawableFromUrl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.OperationGCFragmentDialog
import net.dalmefen.view.SendCommentDialog
import net.dalmefen.view.cusgamecomment.GameCommentDetailView
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.textColor

/**
 * Implements GameCommentView, so the presenter created below delivers its list, reply and like
 * results back into this activity's override methods.
 */
@SuppressLint("SetTextI18n")
class GameCommentActivity:BaseActivity<GameCommentView, GameCommentPresenter>(), GameCommentView {

    /**
     * Header holding the evaluation detail and one pair of hot/new sort buttons; the activity
     * layout has a second pair (the ids ending in "detail") in a bar that appears once the header
     * scrolls away.
     */
    var commentheader: View?=null
    var lm: LinearLayoutManager?=null
    private val TAG = "GameCommentActivity"
    override var presenter:GameCommentPresenter = GameCommentPresenterImpl()
    override var topbar_menu_type = TOPBAR_MENU_TYPE_IMAGE
    private var evaluate: GameEvaluateEntity?=null
    /**
     * 页数
     */
    private var page = 1
    /**
     * 回复页数
     */
    private var replypage = 1
    /**
     * 0默认 1热门 2最新
     */
    private var sortType: String? = "1"
    private var mgameicon:String?=""
    private var mgamename:String?=""
    /**
     * Accent colour for the selected sort button, dialogs and empty-view button; the green default
     * applies when the starter passes no "scoreColor" extra.
     */
    private val styleColor: String by lazy {
        intent.getStringExtra("scoreColor") ?: "#41d058"
    }

    /**
     * Backing list handed to the adapter; sendComment and updateLikeStatus edit it directly, so
     * their changes show only while the adapter holds this same list object.
     */
    private var mGameCommentList :MutableList<GameCommentBean> = mutableListOf<GameCommentBean>()

    override fun getTopTitle(): String {
        return getString(R.string.gamecomment_detail)
    }

    override fun getTopMenuImg(): Int? {
        return R.mipmap.gamecomment_more
    }

    /**
     * Opens the operation dialog for the evaluation itself with type "1", while long-pressing a
     * reply uses type "2"; it does nothing without a token or an evaluation.
     */
    override fun topMenuImgAction() {
        super.topMenuImgAction()
        if (checkToken()) {
            evaluate?.run {
                OperationGCFragmentDialog().widthData(
                    this.id ?: "",
                    this.member?.headportrait ?: "",
                    this.content ?: "",
                    "1",
                    0,
                    ""
                ).show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Order matters: initView reads intent extras and inflates commentheader, initData fills that
     * header, and initOnClick looks up buttons inside it, so each step needs the one before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamecommentdetail)
        initIntentData()
        initView()
        initData()
        initOnClick()
    }

    private fun initIntentData() {
        // finish() does not return from onCreate, so without the "evaluate" extra the later init
        // steps still run with evaluate null and loadData sends an empty id.
        if (intent.hasExtra("evaluate")) {
            evaluate = intent.getSerializableExtra("evaluate") as GameEvaluateEntity?
            mgameicon= intent.getStringExtra("icon")
            mgamename= intent.getStringExtra("name")
        }else{
            finish()
        }
    }

    private fun initData() {
        evaluate?.run {
            commentheader?.findViewById<GameCommentDetailView>(R.id.gcv_agcd_commentdetail)?.setmata(this,mgamename ?: "",mgameicon ?: "",styleColor)
        }
        loadData()
    }

    private fun initOnClick() {
        findViewById<TextView>(R.id.rl_commentinput).onClick {
            sendComment()
        }
        // Choosing hot sets sortType "1" and resets page to 1, so showReply replaces the list
        // instead of appending; both button pairs are restyled so the header and the floating bar
        // agree.
        commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.onClick {
            sortType = "1"
            page = 1
            loadData()
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.background = createDrawable(styleColor,10f)
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_new)?.background = AppCompatResources.getDrawable(this@GameCommentActivity, R.drawable.shape_f6f8f8_radius_10)

            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_new)?.textColor =
                ResourcesCompat.getColor(resources, R.color.black_333, null)
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.textColor =
                ResourcesCompat.getColor(resources, R.color.white_ffff, null)

            findViewById<TextView>(R.id.supersheet_gamepre_story_hotdetail)?.background = createDrawable(styleColor,10f)
            findViewById<TextView>(R.id.supersheet_gamepre_story_newdetail)?.background = AppCompatResources.getDrawable(this@GameCommentActivity, R.drawable.shape_f6f8f8_radius_10)

            findViewById<TextView>(R.id.supersheet_gamepre_story_newdetail)?.textColor =
                ResourcesCompat.getColor(resources, R.color.black_333, null)
            findViewById<TextView>(R.id.supersheet_gamepre_story_hotdetail)?.textColor =
                ResourcesCompat.getColor(resources, R.color.white_ffff, null)
        }

        // Mirror of the hot handler for sortType "2", with the highlighted and plain styles
        // swapped.
        commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_new)?.onClick {
            sortType = "2"
            page = 1
            loadData()

            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.background = AppCompatResources.getDrawable(this@GameCommentActivity, R.drawable.shape_f6f8f8_radius_10)
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_new)?.background = createDrawable(styleColor,10f)

            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_new)?.textColor =
                ResourcesCompat.getColor(resources, R.color.white_ffff, null)
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.textColor =
                ResourcesCompat.getColor(resources, R.color.black_333, null)


            findViewById<TextView>(R.id.supersheet_gamepre_story_hotdetail)?.background = AppCompatResources.getDrawable(this@GameCommentActivity, R.drawable.shape_f6f8f8_radius_10)
            findViewById<TextView>(R.id.supersheet_gamepre_story_newdetail)?.background = createDrawable(styleColor,10f)

            findViewById<TextView>(R.id.supersheet_gamepre_story_newdetail)?.textColor =
                ResourcesCompat.getColor(resources, R.color.white_ffff, null)
            findViewById<TextView>(R.id.supersheet_gamepre_story_hotdetail)?.textColor =
                ResourcesCompat.getColor(resources, R.color.black_333, null)
        }
        // The floating-bar buttons just click their header twins, so the sort state and styling
        // change in one place only.
        findViewById<TextView>(R.id.supersheet_gamepre_story_hotdetail)?.onClick {
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.performClick()
        }
        findViewById<TextView>(R.id.supersheet_gamepre_story_newdetail)?.onClick {
            commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_new)?.performClick()
        }
    }

    /**
     * Posts a type "1" reply to the evaluation id; the callback may come from a background thread,
     * hence runOnUiThread.
     */
    private fun sendComment() {
        if (checkToken()) {
            SendCommentDialog(this, evaluate?.content, evaluate?.member?.headportrait, "1",evaluate?.id?:"",styleColor = styleColor).withCallBack(object :GameReplyInterface{
                override fun showReply(result: GameCommentBean?) {
                    result?.let {
                        runOnUiThread {
                            // With replies already shown, the new one goes to the top locally; the
                            // notify position adds headerLayoutCount because data index 0 sits
                            // after the header, e.g. adapter position 1 with one header. With an
                            // empty list the page is reloaded so the empty view is replaced.
                            if((mGameCommentAdapter?.data?.size ?: 0)>0) {
                                mGameCommentList.add(0, it)
                                mGameCommentAdapter?.notifyItemInserted(mGameCommentAdapter?.headerLayoutCount ?: 0)
                                findViewById<RecyclerView>(R.id.rv_agcd_comment).smoothScrollToPosition(0)
                            }else{
                                loadData()
                            }
                        }
                    }
                }

            }).show()
        }
    }
    private var mGameCommentAdapter: GameCommentAdapter? = null
    var mMmptyView: View? = null
    private fun initView() {
        intent.getStringExtra("commentDetailImg")?.run {
            if(!this.isBlank()) {
                this.loadDrawableFromUrl(this@GameCommentActivity) {
                    findViewById<RelativeLayout>(R.id.rl_agcd_root)?.background = it
                }
            }
        }

        commentheader = View.inflate(this,R.layout.comment_header, null)
        // Hot starts highlighted, matching the initial sortType of "1".
        commentheader?.findViewById<TextView>(R.id.supersheet_gamepre_story_hot)?.background = createDrawable(styleColor,10f)
        findViewById<SmartRefreshLayout>(R.id.rfh_agcd_communt).run {
            this.setEnableRefresh(true)
            this.setEnableLoadmore(true)
            this.setRefreshFooter( ClassicsFooter(this.context) )
            this.setRefreshHeader(MyRefreshHeader(this.context))
            // finishRefresh(2000) ends the spinner after two seconds at most; showReply also ends
            // it as soon as data arrives.
            setOnRefreshListener {
                finishRefresh(2000)
                page = 1
                loadData()
            }
            // page was set from the last response, so after page 2 arrived this asks for page 3.
            setOnLoadmoreListener {
                finishLoadmore(2000)
                page++
                loadData()
            }
        }
        // Adapter callbacks report adapter positions, which count the header; subtracting
        // headerLayoutCount gives the data index, e.g. position 3 with one header is item 2.
        // replypage is shared by every comment's nested thread.
        mGameCommentAdapter = GameCommentAdapter(mGameCommentList,object :GamecommentListener{
            override fun addnew(adapterPosition: Int?, replyid: String?,lastreplyid:String?) {
                adapterPosition?.run {
                    presenter.replyReplyList(replypage,replyid?:"",lastreplyid?:"",this - (mGameCommentAdapter?.headerLayoutCount ?: 0))
                }
            }

            override fun addtoreply(adapterPosition: Int?, comment: GameCommentBean?) {
                adapterPosition?.run {
                    upshowreplyReply(comment,this - (mGameCommentAdapter?.headerLayoutCount ?: 0))
                }
            }

        },supportFragmentManager ,styleColor= styleColor)
        // position is used directly as an index into the adapter data. Tapping a reply opens a
        // type "2" reply dialog aimed at that reply's id and appends the result to its nested
        // list.
        mGameCommentAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val mGameCommentBean = adapter?.data?.get(position) as GameCommentBean?
            when (view.id) {
                R.id.rl_itemg_root ->
                    if (checkToken()) {
                        SendCommentDialog(this, mGameCommentBean?.content, mGameCommentBean?.member?.headportrait,"2",mGameCommentBean?.id?:"",styleColor = styleColor)
                            .withCallBack(object : GameReplyInterface {
                                override fun showReply(result: GameCommentBean?) {
                                    upshowreplyReply(result,position)
                                }
                            })
                            .show()
                    }
                R.id.iv_itemg_head ->{
                    // Only members whose loginOut is 0 open the user center; any other value,
                    // including null, shows the deregistered-user toast.
                    if(mGameCommentBean?.member?.loginOut==0){
                        startUserCenter(mGameCommentBean?.member?.companyid ?: "")
                    }else{
                        showToast("用户已注销")
                    }
                }
                R.id.ll_itemg_like->{
                    // The position is passed through so updateLikeStatus can find the same item
                    // when the presenter answers.
                    presenter.gameLike("2",mGameCommentBean?.id ?: "",position)
                }
            }
        }
        // Returning true consumes the long press even when no dialog opens, so no plain click
        // follows it.
        mGameCommentAdapter?.setOnItemChildLongClickListener(object : BaseQuickAdapter.OnItemChildLongClickListener{
            override fun onItemChildLongClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ): Boolean {
                val mGameCommentBean = adapter?.data?.get(position) as GameCommentBean?
                if (checkToken()&&mGameCommentBean!= null) {
                    OperationGCFragmentDialog().widthData(
                        mGameCommentBean.id ?: "",
                        mGameCommentBean.member?.headportrait ?: "",
                        mGameCommentBean.content ?: "",
                        "2",
                        0,
                        ""
                    ).show(this@GameCommentActivity.supportFragmentManager, "")
                }
                return true
            }
        })

        mGameCommentAdapter?.addHeaderView(commentheader)

        // Shown in place of the list when there are no replies; its button starts the same
        // sendComment flow as the input bar.
        mMmptyView = View.inflate(this,R.layout.comment_empty_nodata, null)
        mMmptyView?.findViewById<RelativeLayout>(R.id.rl_nodata_send)?.onClick {
            sendComment()
        }
        mMmptyView?.findViewById<RelativeLayout>(R.id.rl_nodata_send)?.createBackGroundDrawable(styleColor,resources.getDimension(R.dimen.qb_px_4))


        intent.getStringExtra("commentDetailIcon")?.run {
            if(!this.isBlank()) {
                this.loadDrawableFromUrl(this@GameCommentActivity) {
                    mMmptyView?.findViewById<ImageView>(R.id.iv_nodata_empty)?.setImageDrawable(it)
                }
            }
        }

        // Keeps the header visible together with the empty view; without this the evaluation
        // detail would disappear when there are no replies.
        mGameCommentAdapter?.setHeaderAndEmpty(true)
        mGameCommentAdapter?.setEmptyView(mMmptyView)
        lm = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_agcd_comment)?.run {
            this.layoutManager=lm
            this.adapter=mGameCommentAdapter
        }
        findViewById<RecyclerView>(R.id.rv_agcd_comment).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 滚动时调用
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                LogUtil.i(TAG,"Horizontal scroll: $dx, Vertical scroll: $dy")
                // Position 0 is the header, so the floating sort bar is shown only once the header
                // has scrolled off the screen.
                val vp = lm?.findFirstVisibleItemPosition()
                LogUtil.i(TAG,"vp:${vp}")
                vp?.run {
                    findViewById<RelativeLayout>(R.id.rl_agcd_commentbardetail)?.setVisible(vp>0)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.i(TAG,"onScrollStateChanged:$newState")
            }
        })
    }

    private fun loadData() {
        // A null sortType falls back to "0", the default order listed in the field comment.
        presenter.evaluateReplyList(page, evaluate?.id ?: "", sortType ?: "0")
    }

    /**
     * A like result of "1" adds one to the count; any other value subtracts one but never goes
     * below zero, so a null likenum read as 0 stays 0 on unlike.
     */
    override fun updateLikeStatus(position: Int, result: LikeBean) {
        val item = mGameCommentAdapter?.getItem(position) ?: return
        var newLikeCount = item.likenum ?: 0

        // 更新点赞数量的逻辑
        if (result.like == "1") {
            newLikeCount += 1  // 点赞成功
        } else {
            if (newLikeCount > 0) {
                newLikeCount -= 1  // 取消点赞
            }
        }

        // 在主线程中更新UI
        this.runOnUiThread {
            // The bounds check is needed because the list may have been replaced by a refresh
            // before this posted block runs; the copied item goes into both the list and the
            // adapter.
            if (position in 0 until mGameCommentList.size) {
                val result =  item.copy(
                    likeSelf = result.like,
                    likenum = newLikeCount,
                    likeAuthor = result.likeAuthor
                )
                mGameCommentList[position] = result
                mGameCommentAdapter?.setData(position, result)
            }
        }
    }
    /**
     * Stops both the refresh and load-more indicators whatever the result, so neither waits for
     * the two-second fallback.
     */
    override fun showReply(result: EvaluateReplyBean?) {
        super<GameCommentView>.showReply(result)
        findViewById<SmartRefreshLayout>(R.id.rfh_agcd_communt).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.rfh_agcd_communt).finishLoadmore()
        result?.let {
            commentheader?.findViewById<TextView>(R.id.tv_agcd_num)?.text="评论${it.count}"
            findViewById<TextView>(R.id.tv_agcd_numdetail)?.text="评论${it.count}"
            // page follows the server's page, so a later load-more asks for the page after the one
            // actually received.
            page = it.page
            // Page 1 replaces the list, keeping the old one if data is null; later pages append.
            // Reaching the end of this method (a null result, or a later page with null data)
            // clears the list to empty.
            if (it.page == 1) {
                it.data?.let { data ->
                    mGameCommentList = data
                }
                mGameCommentAdapter?.setNewData(mGameCommentList)
                return
            } else {
                it.data?.let { data ->
                    mGameCommentAdapter?.addData(data)
                    return
                }
            }
        }
        mGameCommentAdapter?.setNewData(mutableListOf<GameCommentBean>())
    }

    /**
     * Loads more nested replies for the item at adapterReplyPosition, a data index, and stores
     * replypage from the response.
     */
    override fun showreplyReply(evaluateReplyBean: EvaluateReplyBean?, adapterReplyPosition: Int) {
        evaluateReplyBean?.let {
            replypage = it.page
            val item = mGameCommentAdapter?.getItem(adapterReplyPosition)

            it.data?.let { replies ->
                val data = replies.filter { insert ->
                    insert?.isinsert != 1
                }
                val existingIds = item?.secReplys?.map { it.id }?.toSet() ?: setOf()
                val filteredData = data.filter { reply ->
                    reply?.id !in existingIds
                }

                val secReplyList = (item?.secReplys ?: mutableListOf<GameCommentBean>()) + filteredData

                // isfirst is set to 1 on the copy that replaces the item.
                item?.copy(secReplys = secReplyList)?.apply {
                    this.isfirst = 1
                }?.let { newItem ->
                    mGameCommentAdapter?.setData(adapterReplyPosition, newItem)
                }
            }
        }
        // Runs on every path, including when no replies were loaded.
        mGameCommentAdapter?.notifyItemChanged(adapterReplyPosition)
    }

    /**
     * Marks a reply just posted in this screen with isinsert 1 and appends it to the end of its
     * parent's nested list; nothing happens if the reply or the parent item is null.
     */
    fun upshowreplyReply(mGameCommentBean: GameCommentBean?, adapterPosition: Int) {
        mGameCommentBean?.let {
            it.isinsert=1
            val item = mGameCommentAdapter?.getItem(adapterPosition)
            val secReplyList = (item?.secReplys ?: mutableListOf<GameCommentBean>()) + it
            item?.let {
                mGameCommentAdapter?.setData(adapterPosition, it.copy(secReplys = secReplyList))
            }
        }
    }
}

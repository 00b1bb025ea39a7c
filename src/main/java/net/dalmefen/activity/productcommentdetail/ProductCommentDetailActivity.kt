/*
 * Shows one comment with its rating, like state, images and time, plus a paged list of replies
 * under it, and lets the user like, reply and open menus. onCreate reads the intent extras into
 * productComment, fills the header from it, wires the refresh layout and reply adapter, then asks
 * the presenter for the first page. The presenter answers through showReply, updateLikeStatus,
 * updateFirstLikeStatus and showreplyReply, which rewrite mGameCommentList and the adapter rows.
 * page, replypage and adapterReplyPosition carry state between a request and its callback.
 */
package net.dalmefen.activity.productcommentdetail

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_productrecommetdetail.*
import kotlinx.android.synthetic.main.comment_empty_nodata.view.*

import net.dalmefen.R
import net.dalmefen.activity.productcommet.ProductCommentFirstBean
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.OperationGCFragmentDialog
import net.dalmefen.view.refreshheader.MyRefreshHeader
import net.dalmefen.view.startbar.RatingStatus

import org.jetbrains.anko.textColor

/**
 * Acts as the View for its own presenter: presenter requests made here come back through the
 * override methods below.
 */
class ProductCommentDetailActivity : BaseActivity<ProductCommentDetailContract.ProductCommentDetailView, ProductCommentDetailContract.ProductCommentDetailPresenter>(), ProductCommentDetailContract.ProductCommentDetailView {
    override var presenter: ProductCommentDetailContract.ProductCommentDetailPresenter = ProductCommentDetailPresenterImpl()
    private val TAG = "ProductCommentDetailActivity"
    override fun getTopMenuImg(): Int? = R.mipmap.gamecomment_more
    override fun getTopTitle(): String = getString(R.string.activity_productrecommedetail)
    /**
     * The comment shown in the header; stays null when any intent extra is missing, and then every
     * request sends "" as its id.
     */
    var productComment: ProductCommentFirstBean? = null
    private var mGameCommentDetailAdapter: GameCommentDetailAdapter? = null
    /**
     * Backing list for the reply rows; replaced when page 1 arrives and indexed by row position in
     * updateLikeStatus.
     */
    private var mGameCommentList: MutableList<CommentReplyBean> = mutableListOf()
    /**
     * Reply page to request next: set to 1 on refresh, raised by one on load-more, then
     * overwritten with the server's nowPage in showReply.
     */
    private var page = 1
    private var replypage = 1
    /**
     * Row that nested-reply results are written into; it must be set before replyReplyList or
     * upshowreplyReply is reached, since those results carry no position.
     */
    private var adapterReplyPosition = 0
    private var mProductId: String? = ""
    private var mProductbg: String? = ""
    private var mProductName: String? = ""
    /**
     * Empty-state view, added as a footer only while the reply list is empty.
     */
    var mMmptyView: View? = null
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_IMAGE

    /**
     * activity点击事件
     */
    override fun topMenuImgAction() {
        super.topMenuImgAction()
        // The menu opens only for a logged-in user with a loaded comment; type "1" here marks the
        // top comment, while rows use "2".
        if (checkToken() && productComment != null) {
            OperationGCFragmentDialog().widthData(productComment!!.id ?: "", productComment!!.member?.headportrait ?: "",
                    productComment!!.content ?: "",
                    "1", 0, "2")
                    .show(supportFragmentManager, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productrecommetdetail)
        IntentData()
        // IntentData has to run first, because initData and loadData both read productComment.
        initView()
        initData()
        loadData()
        initOnClick()
    }

    /**
     * 初始化点击事件
     */
    private fun initOnClick() {
        rl_pcd_commentinput.onClick {
            sendComment()
        }

        ll_pcd_use.onClick {
            // "0" means not yet liked, so "1" is sent to like; any other value sends "0" to
            // unlike. updateFirstLikeStatus applies the result.
            if (productComment?.thisUserPrize == "0") {
                if (presenter != null) {
                    presenter.firstCommentPrize(productComment?.id ?: "", "1")
                }
            } else {
                if (presenter != null) {
                    presenter.firstCommentPrize(productComment?.id ?: "", "0")
                }
            }
        }
    }

    private fun sendComment() {
        if (checkToken()) {
            SendProductCommentDialog(this@ProductCommentDetailActivity,
                    productComment?.content,
                    productComment?.member?.headportrait,
                    "1",
                    productComment?.id ?: "").withCallBack(object : GameReplyDetailInterface {
                override fun showReply(result: CommentReplyBean?) {
                    if (result != null) {
                        // The new reply touches the adapter and RecyclerView, so the change is
                        // posted to the UI thread.
                        this@ProductCommentDetailActivity.runOnUiThread {
                            // With rows present the reply is put on top and scrolled to; with
                            // none, the page is fetched again so the empty footer goes away.
                            if (((mGameCommentDetailAdapter?.data?.size ?: 0) > 0)) {
                                mGameCommentList.add(0, result)
                                mGameCommentDetailAdapter?.notifyItemInserted(0)
                                rv_pcd_comment.smoothScrollToPosition(0)
                            } else {
                                loadData()
                            }
                        }
                    }
                }
            }).show()
        }
    }

    /**
     * The answer arrives in showReply.
     */
    private fun loadData() {
        presenter.listCommentReply(page,
                productComment?.id ?: "")
    }

    private fun initData() {
        val thisActivity = this
        showImage(riv_pcd_bg, thisActivity, mProductbg)
        tv_procd_name.text = mProductName.toString()
        iv_pcd_head?.let {
            showImage(it, thisActivity, productComment?.member?.headportrait)
        }
        tv_pcd_name?.let { it.text = productComment?.member?.nickname }
        tv_pcd_content?.let { it.text = productComment?.content.toString() }

        // Same styling branch as in updateFirstLikeStatus; the two must stay alike.
        if (productComment?.thisUserPrize == "0") {
            iv_pcduse?.let { it.background = getDrawable(R.mipmap.productusefulnor_icon) }
            tv_pcd_use?.let {
                it.textColor = resources?.getColor(R.color.gray_6666)!!
            }
            ll_pcd_use?.let { it.background = getDrawable(R.drawable.shape_f6f8fa_radius_4) }
        } else {
            iv_pcduse?.let { it.background = getDrawable(R.mipmap.productusefulsel_icon) }
            tv_pcd_use?.let { it.textColor = resources?.getColor(R.color.white_ffff)!! }
            ll_pcd_use?.let { it.background = getDrawable(R.drawable.shape_rectangle_ff3c44_4) }
        }

        // A count of 0 shows the bare label; 5 shows "有用5".
        if (productComment?.favournum != null && productComment?.favournum!! == 0) {
            tv_pcd_use?.let { it.text = "有用" }
        } else {
            tv_pcd_use.let { it.text = "有用" + productComment?.favournum }
        }

        tv_pcd_goodsname?.let {
            it.text = productComment?.goodsnameSpecsname.toString()
        }
        // The bar is display-only.
        tv_pcd_scorebar.setRatingStatus(RatingStatus.Disable)
        // A missing score counts as 0. Tiers: (0,2] blue, (2,3] purple, (3,4] pink;
        // 0, negatives and anything above 4 get yellow.
        if (0 < (productComment?.score?.toFloat() ?: 0f) && (productComment?.score?.toFloat() ?: 0f) <= 2) {
            // Example: a score of 2 lands here, since 2 <= 2, and draws in blue.
            tv_pcd_scorebar.setRating(productComment?.score?.toFloat() ?: 0f, getDrawable(R.mipmap.evaluation_blueshinee))
        } else if (2 < (productComment?.score?.toFloat() ?: 0f) && (productComment?.score?.toFloat() ?: 0f) <= 3) {
            tv_pcd_scorebar.setRating(productComment?.score?.toFloat() ?: 0f, getDrawable(R.mipmap.evaluation_purpleshinee))
        } else if (3 < (productComment?.score?.toFloat() ?: 0f) && (productComment?.score?.toFloat() ?: 0f) <= 4) {
            tv_pcd_scorebar.setRating(productComment?.score?.toFloat() ?: 0f, getDrawable(R.mipmap.evaluation_pinkshinee))
        } else {
            tv_pcd_scorebar.setRating(productComment?.score?.toFloat() ?: 0f, getDrawable(R.mipmap.evaluation_nyellowshinee))
        }

        productComment?.imgObj?.let {
            pcpv_pcd_pic?.setNewData(it)
        }

        // A missing createtime passes "刚刚" to formatTimeAgo.
        tv_pcd_time?.let { it.text = (productComment?.createtime ?: "刚刚").formatTimeAgo() }
    }

    private fun IntentData() {
        // All four extras are required; if one is missing none are read and the fields keep their
        // defaults.
        if (intent.hasExtra("productComment") && intent.hasExtra("ProductId")
                && intent.hasExtra("Productbg") && intent.hasExtra("ProductName")) {
            productComment = intent.getSerializableExtra("productComment") as ProductCommentFirstBean
            mProductId = intent.getStringExtra("ProductId")
            mProductbg = intent.getStringExtra("Productbg")
            mProductName = intent.getStringExtra("ProductName")
        }
    }

    private fun initView() {
        rfh_pcd_communt.isEnableRefresh = true//启用下拉刷新功能
        rfh_pcd_communt.isEnableLoadmore = true//是否启用加载更多功能
        rfh_pcd_communt.setRefreshFooter(ClassicsFooter(rfh_pcd_communt.context))//设置 Footer 为 传统
        rfh_pcd_communt.setRefreshHeader(MyRefreshHeader(rfh_pcd_communt.context))//设置 Header
        rfh_pcd_communt.setOnRefreshListener {
            // The header is closed after 2000 ms even without a reply; showReply also closes it
            // once data arrives.
            rfh_pcd_communt.finishRefresh(2000)
            page = 1
            loadData()
        }
        rfh_pcd_communt.setOnLoadmoreListener {
            rfh_pcd_communt.finishLoadmore(2000)
            // Only a guess; showReply sets page to the nowPage the server sends back.
            page++
            loadData()
        }

        //RecyclerView
        mGameCommentDetailAdapter = GameCommentDetailAdapter(mGameCommentList, object : GamecommentDetailListener {
            // The adapter asks for more nested replies; the row is remembered so showreplyReply
            // updates that row.
            override fun addnew(adapterPosition: Int?, replyid: String?, lastreplyid: String?) {
                if (adapterPosition != null) {
                    this@ProductCommentDetailActivity.adapterReplyPosition = adapterPosition
                    presenter.replyReplyList(replypage, productComment?.id
                            ?: "", replyid
                            ?: "", lastreplyid
                            ?: "")
                }
            }

            // A finished nested reply is appended straight into the remembered row.
            override fun addtoreply(adapterPosition: Int?, comment: CommentReplyBean?) {
                if (adapterPosition != null) {
                    this@ProductCommentDetailActivity.adapterReplyPosition = adapterPosition
                    upshowreplyReply(comment)
                }
            }

        }, supportFragmentManager)

        mGameCommentDetailAdapter?.apply {
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter?.data?.get(position) as CommentReplyBean?
                when (view.id) {
                    R.id.rl_itemgd_root -> {
                        adapterReplyPosition = position
                        if (checkToken()) {
                            // Type "2" replies to this row's reply id; the result is appended
                            // under the row set at adapterReplyPosition just above.
                            SendProductCommentDialog(this@ProductCommentDetailActivity,
                                    bean?.content,
                                    bean?.member?.headportrait,
                                    "2",
                                    bean?.id ?: "").withCallBack(object : GameReplyDetailInterface {
                                override fun showReply(result: CommentReplyBean?) {
                                    upshowreplyReply(result)
                                }
                            }).show()
                        }
                    }
                    R.id.iv_itemgd_head -> {
                        // Only loginOut equal to 0 opens the user page; null or any other value
                        // shows the closed-account toast.
                        if (bean?.member?.loginOut?.equals(0) == true) {
                            startUserCenter(this@ProductCommentDetailActivity, bean?.member?.companyid ?: "")
                        } else {
                            showToast("用户已注销")
                        }
                    }
                    R.id.ll_itemgd_like -> {
                        if (bean?.thisUserPrize == "0") {
                            // The position goes along so updateLikeStatus can rewrite the same
                            // row.
                            presenter.commentPrize(bean?.id ?: "", "1", position)
                        } else {
                            presenter.commentPrize(bean?.id ?: "", "0", position)
                        }
                    }
                }
            }

            setOnItemChildLongClickListener(BaseQuickAdapter.OnItemChildLongClickListener { adapter, _, position ->
                val bean = adapter?.data?.get(position) as CommentReplyBean?

                if (checkToken() && bean != null) {
                    OperationGCFragmentDialog().widthData(bean.id ?: "", bean.member?.headportrait ?: "",
                            bean.content ?: "",
                            "2", 0, "2")
                            .show(supportFragmentManager, "")
                }
                // Returning true consumes the long click.
                true
            })
        }

        // Inflated once and reused each time the list turns empty.
        mMmptyView = View.inflate(this@ProductCommentDetailActivity, R.layout.comment_empty_nodata, null)
        mMmptyView?.let {
            it.rl_nodata_send?.onClick {
                sendComment()
            }
        }

        rv_pcd_comment?.let {
            it.layoutManager = LinearLayoutManager(this@ProductCommentDetailActivity)
            it.adapter = mGameCommentDetailAdapter
        }
    }

    /**
     * 商品评论
     */
    override fun showReply(productCommentReplyBean: ProductCommentReplyBean?) {
        // Both indicators are closed whichever action started the request.
        rfh_pcd_communt.finishRefresh()
        rfh_pcd_communt.finishLoadmore()
        productCommentReplyBean?.let {
            tv_pcd_numdetail?.let { it.text = "评论" + productCommentReplyBean?.commentReplyNum }
            // A missing nowPage gives 0.
            page = productCommentReplyBean?.commentReply?.nowPage ?: 0
            // Load-more stays on only while pages remain: totalPage 3 with nowPage 2 enables it,
            // nowPage 3 disables it.
            rfh_pcd_communt.isEnableLoadmore = (productCommentReplyBean?.commentReply?.totalPage
                    ?: 0) > (productCommentReplyBean?.commentReply?.nowPage ?: 0)

            // Page 1 replaces the whole list, and later pages are appended to the end.
            if (productCommentReplyBean?.commentReply?.nowPage == 1) {
                productCommentReplyBean?.commentReply?.data?.let { data ->
                    mGameCommentList = data as MutableList<CommentReplyBean>
                }
                mGameCommentDetailAdapter?.setNewData(mGameCommentList)
            } else {
                productCommentReplyBean?.commentReply?.data?.let { data ->
                    mGameCommentDetailAdapter?.addData(data)
                }
            }
        } ?: run {
            // A null response clears the rows and stops load-more.
            mGameCommentDetailAdapter?.setNewData(mutableListOf())
            rfh_pcd_communt.isEnableLoadmore = false
        }

        // footerLayoutCount == 0 keeps the empty view from being added twice when two empty
        // results arrive in a row.
        if (mGameCommentDetailAdapter != null && mGameCommentDetailAdapter?.data != null && mGameCommentDetailAdapter?.data?.size == 0) {
            if (mGameCommentDetailAdapter?.footerLayoutCount == 0) {
                mGameCommentDetailAdapter?.addFooterView(mMmptyView)
            }
        } else {
            mGameCommentDetailAdapter?.removeFooterView(mMmptyView)
        }
    }

    /**
     * 评论点赞
     */
    override fun updateLikeStatus(position: Int, result: LikeAuBean) {
        // No row at this position means the result is dropped.
        val item = mGameCommentDetailAdapter?.getItem(position) ?: return

        // Like adds one and unlike takes one off but never goes below 0: 3 liked gives 4, and 0
        // unliked stays 0.
        var newLikeCount = item.favournum ?: 0
        if (result.type == "1") {
            newLikeCount++
        } else if (newLikeCount > 0) {
            newLikeCount--
        }

        this.runOnUiThread {
            // The index is checked against mGameCommentList, which the row is written back into.
            if (position >= 0 && position < mGameCommentList.size) {
                // The row is replaced by a copy with the new count, like state and authorPrize,
                // then pushed to the adapter.
                mGameCommentList[position] = item.copy(favournum = newLikeCount, thisUserPrize = result.type, authorPrize = result.likeAuthor)
                mGameCommentDetailAdapter?.setData(position, mGameCommentList[position])
            }
        }
    }

    /**
     * 首评点赞
     */
    override fun updateFirstLikeStatus(presult: LikeAuBean) {
        // Same count rule as for rows, but the header bean is changed in place and then restyled.
        var newLikeCount = productComment?.favournum ?: 0
        if (presult.type == "1") {
            newLikeCount++
        } else if (newLikeCount > 0) {
            newLikeCount--
        }
        // Storing the new type makes the next tap on ll_pcd_use send the opposite value.
        productComment?.thisUserPrize = presult.type
        productComment?.favournum = newLikeCount
        if (productComment?.thisUserPrize == "0") {
            iv_pcduse?.let { it.background = getDrawable(R.mipmap.productusefulnor_icon) }
            tv_pcd_use?.let {
                it.textColor = resources?.getColor(R.color.gray_6666)!!
            }
            ll_pcd_use?.let { it.background = getDrawable(R.drawable.shape_f6f8fa_radius_4) }
        } else {
            iv_pcduse?.let { it.background = getDrawable(R.mipmap.productusefulsel_icon) }
            tv_pcd_use?.let { it.textColor = resources?.getColor(R.color.white_ffff)!! }
            ll_pcd_use?.let { it.background = getDrawable(R.drawable.shape_rectangle_ff3c44_4) }
        }

        if (productComment?.favournum != null && productComment?.favournum!! == 0) {
            tv_pcd_use?.let { it.text = "有用" }
        } else {
            tv_pcd_use.let { it.text = "有用" + productComment?.favournum }
        }
    }

    /**
     * 子回复
     */
    override fun showreplyReply(evaluateReplyBean: CommentReplyEntity?) {
        evaluateReplyBean?.let {
            // The next nested request uses the page the server reported.
            replypage = evaluateReplyBean.nowPage
            val item = mGameCommentDetailAdapter?.getItem(adapterReplyPosition)
            // Incoming entries flagged isinsert == 1 are dropped before merging.
            evaluateReplyBean.data?.filter { it.isinsert != 1 }?.let { list ->
                // skip replies that are already shown under this comment
                val existingIds = item?.childListComment?.map { it.id }?.toSet() ?: emptySet()
                // Example: existing child ids {a, b} and incoming [b, c] leave only c to append.
                val nonDuplicateItems = list.filter { !existingIds.contains(it.id) }
                val updatedChildList = (item?.childListComment ?: mutableListOf()) + nonDuplicateItems

                item?.copy(childListComment = updatedChildList)?.let { bean ->
                    bean.isfirst = 1
                    mGameCommentDetailAdapter?.setData(adapterReplyPosition, bean)
                }
            } ?: run {
                // With no data the method returns early and the row is not redrawn.
                return
            }
        } ?: run {
            return
        }
        // The stored row is redrawn once its data has been updated.
        mGameCommentDetailAdapter?.notifyItemChanged(adapterReplyPosition)
    }

    /**
     * 子回复添加
     */
    fun upshowreplyReply(mGameCommentBean: CommentReplyBean?) {
        mGameCommentBean?.let {
            // The reply is flagged as inserted locally, then added as the last child of the
            // remembered row.
            it.isinsert = 1
            val item = mGameCommentDetailAdapter?.getItem(adapterReplyPosition)
            // A copy with the extended child list replaces the row; the bean stored in the list is
            // not modified.
            item?.copy(childListComment = (item?.childListComment ?: mutableListOf()) + it)?.let { bean ->
                mGameCommentDetailAdapter?.setData(adapterReplyPosition, bean)
            }
        } ?: run {
            return
        }
        // Redraws the row so the new child shows.
        mGameCommentDetailAdapter?.notifyItemChanged(adapterReplyPosition)
    }
}

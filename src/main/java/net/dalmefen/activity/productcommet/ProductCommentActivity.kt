/*
 * Shows one product's comments as a paged list with like toggling, sort tabs in a list header, and
 * filter tags shown both in that header and in a horizontal strip. onCreate reads the product
 * extras, builds the views and listeners, requests the first data, then wires the sort tabs. Every
 * reload goes through loadData, which sends the shared page, sortType, mCommentType and
 * mAttachment, and also re-requests the filter tags. Results come back through FirstComment, which
 * replaces or appends comments, and FirstselectComment, which rebuilds both tag adapters. Like
 * clicks call commentPrize, and updateLikeStatus patches the matching row.
 */
package net.dalmefen.activity.productcommet

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.zhy.view.flowlayout.TagFlowLayout
import net.dalmefen.R
import net.dalmefen.activity.productcommentdetail.LikeAuBean
import net.dalmefen.activity.productcommentdetail.ProductCommentDetailActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * Serves as its own contract view, so results arrive through the overridden view methods below.
 */
class ProductCommentActivity : BaseActivity<ProductCommentContract.ProductCommentView, ProductCommentContract.ProductCommentPresenter>(), ProductCommentContract.ProductCommentView {

    override var presenter: ProductCommentContract.ProductCommentPresenter = ProductCommentPresenterImpl()


    override fun getTopTitle(): String {
        return getString(R.string.activity_productrecomme)
    }
    /**
     * Starts empty and is attached to the RecyclerView in initView. Swapping it through the setter
     * afterwards does not rebind the RecyclerView.
     */
    private var mProductCommentAdapter = ProductCommentAdapter(arrayListOf())

    fun getMProductCommentAdapter(): ProductCommentAdapter {
        return mProductCommentAdapter
    }

    fun setMProductCommentAdapter(mProductCommentAdapter: ProductCommentAdapter) {
        this.mProductCommentAdapter = mProductCommentAdapter
    }

    private var mProductSelectTypeAdapter =
        ProductSelectTypeAdapter(arrayListOf())

    fun getMProductSelectTypeAdapter(): ProductSelectTypeAdapter {
        return mProductSelectTypeAdapter
    }

    fun setMProductSelectTypeAdapter(mProductSelectTypeAdapter: ProductSelectTypeAdapter) {
        this.mProductSelectTypeAdapter = mProductSelectTypeAdapter
    }

    /**
     * Replaced by the first page's data whenever page 1 arrives. updateLikeStatus reads and writes
     * it by adapter position, but only within its size.
     */
    private var mGameCommentList = mutableListOf<ProductCommentFirstBean>()

    /**
     * One-based page sent with each request. Refresh, sort changes and filter changes reset it to
     * 1, load-more increments it, and FirstComment overwrites it with the server's nowPage.
     */
    private var page = 1
    /**
     * "1" is sent by the all tab and "2" by the new tab.
     */
    private var sortType = "1"
    /**
     * Filter values, where empty means no filter. loadData sends "" in place of null.
     */
    private var mCommentType: String? = ""
    private var mAttachment: String? = ""

    private val TAG = "ProductCommentActivity"

    private var mProductId: String? = ""
    private var mProductbg: String? = ""
    private var mProductName: String? = ""

    private var mProductCommentTypeAdapter: ProductCommentTypeAdapter? = null

    /**
     * Index of the selected header tag, kept so the adapter rebuilt in FirstselectComment keeps
     * that highlight.
     */
    private var pos = 0
    fun getPos(): Int {
        return pos
    }

    fun setPos(pos: Int) {
        this.pos = pos
    }

    private var lm: LinearLayoutManager? = null
    fun getLm(): LinearLayoutManager? {
        return lm
    }

    fun setLm(lm: LinearLayoutManager?) {
        this.lm = lm
    }

    /**
     * Inflated in initView and added to the comment adapter. initViewClick must run after
     * initView, or these lookups find nothing and no tab listeners are set.
     */
    private var headerView: View? = null
    fun getHeaderView(): View? {
        return headerView
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    private var rvheaderproductcomment: TagFlowLayout? = null
    fun getRvheaderproductcomment(): TagFlowLayout? {
        return rvheaderproductcomment
    }

    fun setRvheaderproductcomment(rvheaderproductcomment: TagFlowLayout?) {
        this.rvheaderproductcomment = rvheaderproductcomment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productrecommet)
        // initIntent must come before loadData so the first request carries the product id.
        initIntent()
        initView()
        loadData()
        initViewClick()
    }

    private fun initViewClick() {
        // Switches to sort "1" from page 1, bolds and darkens this tab, dims the other, and
        // reloads.
        headerView?.findViewById<TextView>(R.id.tv_productheader_all)?.onClick {
            page = 1
            sortType = "1"
            headerView?.findViewById<TextView>(R.id.tv_productheader_all)
                ?.textColor = resources.getColor(R.color.black_333)
            headerView?.findViewById<TextView>(R.id.tv_productheader_new)
                ?.textColor =
                resources.getColor(R.color.black_666)
            headerView?.findViewById<TextView>(R.id.tv_productheader_all)?.setTypeface(null, Typeface.BOLD)
            headerView?.findViewById<TextView>(R.id.tv_productheader_new)?.setTypeface(null, Typeface.NORMAL)
            loadData()

        }
        // Mirror of the all tab, but for sort "2".
        headerView?.findViewById<TextView>(R.id.tv_productheader_new)?.onClick {
            page = 1
            sortType = "2"
            headerView?.findViewById<TextView>(R.id.tv_productheader_all)
                ?.textColor =
                resources.getColor(R.color.black_666)
            headerView?.findViewById<TextView>(R.id.tv_productheader_new)
                ?.textColor = resources.getColor(R.color.black_333)
            headerView?.findViewById<TextView>(R.id.tv_productheader_all)?.setTypeface(null, Typeface.NORMAL)
            headerView?.findViewById<TextView>(R.id.tv_productheader_new)?.setTypeface(null, Typeface.BOLD)
            loadData()
        }
    }

    private fun initIntent() {
        // Without a ProductId extra, all three values stay "" and requests go out with an empty
        // id.
        if (intent.hasExtra("ProductId")) {
            mProductId = intent.getStringExtra("ProductId")
            mProductbg = intent.getStringExtra("Productbg")
            mProductName = intent.getStringExtra("ProductName")
        }
    }

    private fun loadData() {
        // Both requests go out on every reload, so each refresh, page, sort or filter change also
        // rebuilds the tag adapters.
        presenter.listFirstComment(page, mProductId?:"", mCommentType?:"", mAttachment?:"", sortType)
        presenter.listFirstCommentSelect(mProductId?:"")
    }

    private fun initView() {
        headerView = View.inflate(this, R.layout.item_product_comment_header, null)
        rvheaderproductcomment = headerView?.findViewById(R.id.gamecommenttype_rv)
        val  mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.rfh_pc_communt)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadmore(true)
        mRefreshLayout.setRefreshFooter(ClassicsFooter(mRefreshLayout.context))
        mRefreshLayout.setRefreshHeader(MyRefreshHeader(mRefreshLayout.context))

        mRefreshLayout.setOnRefreshListener { refreshLayout ->
            mRefreshLayout.finishRefresh(2000)
            // finishRefresh(2000) closes the spinner after 2000 ms even if no result arrives.
            // FirstComment closes it as soon as data comes back.
            page = 1
            loadData()
        }
        mRefreshLayout.setOnLoadmoreListener { refreshLayout ->
            mRefreshLayout.finishLoadmore(2000)
            // For example, page 2 becomes 3 before the request. FirstComment then sets page to the
            // nowPage it receives.
            page++
            loadData()
        }

        findViewById<RecyclerView>(R.id.recycler_communty_product).apply {
            lm = LinearLayoutManager(context)
            layoutManager = lm
            adapter = mProductCommentAdapter
        }

        mProductCommentAdapter.apply {
            setOnItemChildClickListener { adapter, view, position ->
                val productComment = adapter.data[position] as ProductCommentFirstBean
                when (view.id) {
                    R.id.ll_pc_use -> {
                        // A value of "0" means the user has not liked this comment, so "1" is sent
                        // to like it; any other value sends "0" to unlike. The position goes along
                        // so updateLikeStatus can patch that row.
                        if (productComment.thisUserPrize == "0") {
                            presenter.commentPrize(productComment.id ?: "", "1",position)
                        } else {
                            presenter.commentPrize(productComment.id ?: "", "0",position)
                        }
                    }
                    R.id.rl_pc_root -> {
                        // Passes the comment and the product extras on so the detail screen has
                        // the same product context.
                        startActivity<ProductCommentDetailActivity>(
                            "productComment" to productComment,
                            "ProductId" to mProductId,
                            "Productbg" to mProductbg,
                            "ProductName" to mProductName
                        )
                    }
                }
            }

            addHeaderView(headerView)
        }

        // Horizontal copy of the filter tags, hidden until the header scrolls away.
        findViewById<RecyclerView>(R.id.rc_communty_producttype).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val dividerSize = resources.getDimensionPixelSize(R.dimen.qb_px_8)
            addItemDecoration(HorSpacingItemDecoration(dividerSize, 0, true))
            adapter = mProductSelectTypeAdapter
        }

        mProductSelectTypeAdapter.apply {
            setOnItemChildClickListener { adapter, view, position ->
                mProductSelectTypeAdapter.selectedItemPosition = position
                mProductSelectTypeAdapter.notifyDataSetChanged()
                val firstCommentSelectBean = adapter.data[position] as FirstCommentSelectBean
                page = 1
                // Only the clicked filter changes; the other filter keeps its earlier value,
                // unlike a header tag click, which clears both. The unfiltered tag clears both.
                when (firstCommentSelectBean.needUpKey) {
                    "" -> {
                        mCommentType = ""
                        mAttachment = ""
                    }
                    "commentType" -> {
                        mCommentType = firstCommentSelectBean.needUpValue
                    }
                    "attachment" -> {
                        mAttachment  = firstCommentSelectBean.needUpValue
                    }
                }
                loadData()

            }
        }
        // Shows the strip only when the first visible item is past position 0, where the header
        // sits. For example, vp 0 hides it and vp 3 shows it. An empty list reports -1, which also
        // hides it.
        findViewById<RecyclerView>(R.id.recycler_communty_product).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                LogUtil.i(TAG, "Horizontal scroll: $dx, Vertical scroll: $dy")
                val vp = lm?.findFirstVisibleItemPosition()
                LogUtil.i(TAG, "vp:$vp")
                if (vp != null) {
                    findViewById<RelativeLayout>(R.id.rl_communty_producttype)?.setVisible(vp > 0)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.i(TAG, "onScrollStateChanged:$newState")
            }
        })

    }

    /**
     * Closes both the refresh and load-more indicators whatever the result is.
     */
    override fun FirstComment(result: ProductCommentBean?) {
        findViewById<SmartRefreshLayout>(R.id.rfh_pc_communt).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.rfh_pc_communt).finishLoadmore()
        result?.apply {
            page = nowPage
            // When page 1 comes back with null data, mGameCommentList keeps its earlier contents
            // and those are shown again.
            if (nowPage == 1) {
                data?.apply {
                    mGameCommentList = this as MutableList<ProductCommentFirstBean>
                }

                mProductCommentAdapter.setNewData(mGameCommentList)

            } else {
                // Later pages are appended. A later page with null data clears the whole list.
                data?.apply {
                    mProductCommentAdapter.addData(this)
                } ?: mProductCommentAdapter.setNewData(arrayListOf())
            }
        }

        // A null result empties the list.
        if (result == null) {
            mProductCommentAdapter.setNewData(arrayListOf())
        }

        // After 1000 ms, load-more is enabled only while pages remain. For example, totalPage 3
        // with nowPage 2 enables it, nowPage 3 disables it, and a null result disables it.
        findViewById<SmartRefreshLayout>(R.id.rfh_pc_communt).postDelayed({
            findViewById<SmartRefreshLayout>(R.id.rfh_pc_communt)?.setEnableLoadmore(result != null && result.totalPage > result.nowPage)
        }, 1000)
    }

    /**
     * A null list changes nothing. Otherwise the header gets a fresh adapter and the strip gets
     * the same list.
     */
    override fun FirstselectComment(firstCommentSelectList: MutableList<FirstCommentSelectBean>?) {
        firstCommentSelectList?.apply {

            mProductCommentTypeAdapter = ProductCommentTypeAdapter(
                firstCommentSelectList,
                object : NewCommentTypeSelectListener {
                    override fun onTypeClick(gameSign: FirstCommentSelectBean, position: Int) {
                        // Unlike the strip, a header tag click clears both filters before setting
                        // the one it names.
                        page = 1
                        if (gameSign.needUpKey == "") {
                            mCommentType = ""
                            mAttachment = ""
                        } else {
                            mCommentType = ""
                            mAttachment = ""
                            when (gameSign.needUpKey) {
                                "commentType" -> {
                                    mCommentType = gameSign.needUpValue
                                }
                                "attachment" -> {
                                    mAttachment  = gameSign.needUpValue
                                }
                            }
                        }
                        // Stored before reloading, because the reload rebuilds this adapter and
                        // reads pos back.
                        setPos(position)
                        loadData()
                    }
                })

            // Restores the last header selection on the new adapter. The strip's own
            // selectedItemPosition is not reset here.
            mProductCommentTypeAdapter!!.selectedItemPosition = pos
            rvheaderproductcomment?.adapter = mProductCommentTypeAdapter
            mProductSelectTypeAdapter.setNewData(this)
        }

    }

    /**
     * Runs after commentPrize succeeds. A position with no adapter item returns early with nothing
     * changed.
     */
    override fun updateLikeStatus(position: Int, result: LikeAuBean) {
        // 从 Adapter 获取最新数据
        val productComment = mProductCommentAdapter.getItem(position) ?: return

        // A null favournum counts as 0. Type "1" adds one, and any other type subtracts one but
        // never goes below 0. For example, 5 becomes 6 on a like, and 0 stays 0 on an unlike.
        val newLikeCount = (productComment.favournum ?: 0).let {
            if (result.type == "1") it + 1 else (if (it > 0) it - 1 else it)
        }

        runOnUiThread {
            // 确保列表和适配器更新
            if (position >= 0 && position < mGameCommentList.size) {
                // 更新本地数据
                mGameCommentList[position] = mGameCommentList[position].copy(
                    favournum = newLikeCount,
                    thisUserPrize = result.type
                )

                // Resubmits the whole list so the changed row shows its new count and like state.
                mProductCommentAdapter.setNewData(mGameCommentList)
            }
        }
    }
}

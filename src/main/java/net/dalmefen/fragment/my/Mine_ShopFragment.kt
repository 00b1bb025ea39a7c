/*
 * Shows a store's rating summary and a paged goods list for one company ID, reading its own-store
 * flag and the company ID from the arguments. initView sets up the list and pull-to-load-more,
 * then asks the presenter for the store info and page 1 unless it is the user's own store with no
 * login. The presenter answers through showStoreInfo and showGoodList, which replace or append
 * items and track the last loaded page. Item taps open a web page or start a connect, and login
 * and logout events reset or reload the own-store view.
 */
package net.dalmefen.fragment.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_mineshop.view.*

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.initConf
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.visible
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.startbar.RatingStatus

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.runOnUiThread

class Mine_ShopFragment : BaseFragment<MineShopView, MineShopPresenter>(), MineShopView {

    override var presenter: MineShopPresenter = MineShopPresenterImpl()

    /**
     * Read from the arguments in onCreate, then overwritten on logout (cleared) and login (from
     * LoginManager) when isMine is true.
     */
    private var companyId = ""

    /**
     * Lazy because it needs a context, so it is only touched once the fragment is attached.
     */
    private val emtptyView by lazy {
        MineComEmptyView(requireContext())
    }

    /**
     * Missing arguments count as not the user's own store.
     */
    private val isMine by lazy {
        arguments?.getBoolean("isMine") ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = arguments?.getString("companyId") ?: ""
    }

    companion object {
        @JvmStatic
        fun newInstance(isMine: Boolean, companyId: String) =
            Mine_ShopFragment().apply {
                arguments = Bundle().apply {
                    putString("companyId", companyId)
                    putBoolean("isMine", isMine)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mineshop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    /**
     * Built with an empty list; showGoodList replaces or appends its data later.
     */
    private var mShopAdapter = MineShopAdapter(arrayListOf())

    /**
     * Last page loaded with items; load-more asks for page + 1. It changes only when a non-null
     * result with a nonzero count arrives, so an empty or failed page keeps the old value.
     */
    private var page = 1

    private fun initView() {
        requireView().shop_ratingBar.setRatingStatus(RatingStatus.Disable)

        // The first callback loads the next page; the second callback is left empty.
        initConf(requireView().shop_refresh, requireContext(), false, false, {
            presenter.listGoodsStore(companyId, page + 1)
        }, {

        })
        // For the own store, no token means the empty view shows its not-logged-in state and the
        // score block is hidden.
        if (isMine) {
            emtptyView.setShowNologin(LoginManager.token.isBlank())
            requireView().shop_scorelayout.visible = !LoginManager.token.isBlank()
        }
        mShopAdapter.setEmptyView(emtptyView)
        mShopAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ShopCafeEntity
            when (view.id) {
                R.id.item_mine_shop_root -> {
                    context?.let {
                        "${Apis.getHwUrlNew("serachindex")}${data.id}".startWebActivity(it)
                    }
                }
                R.id.item_mine_shop_start -> {
                    // When a verified check is needed and isAuth is not "0", the connect is
                    // started only from the dialog's callbacks, never directly here.
                    if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth() != "0"){
                        showVerifiedDialog(data.id?:"")
                        return@setOnItemChildClickListener
                    }
                    presenter.startCafeConnect(data.id ?: "")
                }
                else -> {
                }
            }
        }

        requireView().shop_recyclerview?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mShopAdapter)
            getRecyclerView().addItemDecoration(
                SpacesItemDecorationtwo(
                    0,
                    resources.getDimension(R.dimen.qb_px_10).toInt(),
                    false
                )
            )
            // Ten placeholder rows stay veiled until showGoodList or the logged-out branch below
            // unveils them.
            addVeiledItems(10)
            veil()
        }
        // A logged-out own store sends no requests, so the placeholders must be removed here or
        // they would stay on screen.
        if (isMine && LoginManager.token.isBlank()) {
            requireView().shop_recyclerview.unVeil()
        } else {
            //获取用户茶馆信息
            presenter.getUserStoreInfo(companyId)
            //获取商品数据
            presenter.listGoodsStore(companyId, 1)
        }
    }

    private fun showVerifiedDialog(code:String){
        context?.runOnUiThread {
            // Skipping the check, passing it, or not needing it starts the connect; cancelling does
            // nothing.
            requireContext().realNameVerify("connect", cancelCallBack = {
                /*
                    点击暂不实名
                   好像不用干啥你
                 */
            }, skipCallBack = {
                /*
                    点击关闭继续跳转
                 */
                presenter.startCafeConnect(code)
            }, successCallBack = {
                /*
                    实名后（或无需实名）返回继续跳转
                 */
                presenter.startCafeConnect(code)
            })
        }
    }

    override fun showStoreInfo(info: UserStoreInfo) {
        if (isMine) {
            requireView().shop_scorelayout.visible = !LoginManager.token.isBlank()
        }
        // A null score leaves the text empty and the rating bar untouched; the bar gets half the
        // score, so a score of 8 shows as 4.
        requireView().shop_score.text = info.score?.toString() ?: ""
        info.score?.let {
            requireView().shop_ratingBar.setRating(it / 2f)
        }
        requireView().shop_credit.text = "信用值 ${info.credit}"
        requireView().shop_sealingcount.text = "在售 ${info.saleGoodsNum}"
        requireView().shop_sealedcount.text = "已售 ${info.soldGoodsNum}"
        requireView().shop_commentcount.text = "评论 ${info.commentNum}"
    }

    override fun showGoodList(result: PageEntity<MutableList<ShopCafeEntity>>?, page: Int) {
        requireView().shop_recyclerview?.unVeil()
        requireView().shop_refresh?.finishLoadmore()
        // A null result stops load-more, a zero count clears the list, page 1 replaces the data
        // and any later page is appended.
        if (result == null) {
            requireView().shop_refresh?.setEnableLoadmore(false)
        } else {
            if (result.count == 0) {
                mShopAdapter.setNewData(arrayListOf())
            } else {
                if (page == 1) {
                    mShopAdapter.setNewData(result.data)
                } else {
                    mShopAdapter.addData(result.data)
                }
                this.page = page
            }
        }
        // This runs after 1000 ms, so the view may already be destroyed; the null check skips the
        // work then.
        requireView().shop_refresh.postDelayed({
            val v = view ?: return@postDelayed
            // Load-more stays on only while totalPage is greater than the returned page: totalPage
            // 3 with page 2 keeps it on, and page 3 turns it off.
            v.shop_refresh?.setEnableLoadmore(result != null && result.totalPage > result.page)
            // Old footers are removed first so the "no more" footer is never added twice; it
            // appears only when load-more is off and the list has items.
            mShopAdapter.removeAllFooterView()
            if (!v.shop_refresh.isEnableLoadmore && mShopAdapter.data.isNotEmpty()) {
                mShopAdapter.addFooterView(
                    View.inflate(
                        v.context,
                        R.layout.item_mine_nomore,
                        null
                    )
                )
            }
        }, 1000)
    }

    override fun showTeenagTip() {
        context?.run {
            // Confirming opens the screen for closing teen mode; the dismiss callback does
            // nothing.
            showTeenageTripDialog(this, {
                this@Mine_ShopFragment.startActivity(
                    AnkoInternals.createIntent(this, TennagePasswordCloseActivity::class.java, arrayOf())
                )
            }, {

            })
        }
    }

    /**
     * Called by the presenter after startCafeConnect succeeds, and only acts while a context is
     * attached.
     */
    override fun connectSuccess(connectUseResult: ConnectUseResult) {
        context?.run {
            startWebRtcConnect(0, connectUseResult)
        }
    }

    /**
     * Always reloads from page 1, so the adapter data is replaced, not appended.
     */
    fun startRefresh() {
        presenter.getUserStoreInfo(companyId)
        presenter.listGoodsStore(companyId, 1)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Only the own-store view is reset: items, footer, load-more and score block are
            // cleared and the not-logged-in empty state is shown.
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                if (isMine) {
                    companyId = ""
                    emtptyView.setShowNologin(true)
                    mShopAdapter.setNewData(arrayListOf())
                    mShopAdapter.removeAllFooterView()
                    requireView().shop_refresh?.setEnableLoadmore(false)
                    requireView().shop_scorelayout.visible = false
                }
            }
            // Any instance reloads on login, but only the own-store view switches its company ID
            // to the logged-in user's.
            EventType.EVENT_LOGINED -> {
                if (isMine) {
                    companyId = LoginManager.companyid
                }
                emtptyView.setShowNologin(false)
                startRefresh()
            }
            else -> {
            }
        }
    }

    /**
     * The own-store view reloads each time it becomes visible to the user, on top of the load done
     * in initView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isMine) {
            startRefresh()
        }
    }
}

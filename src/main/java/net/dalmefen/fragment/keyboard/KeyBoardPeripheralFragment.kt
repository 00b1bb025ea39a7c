/*
 * Shows a keyboard's peripheral goods in a paged list that supports pull-to-refresh and load-more.
 * onViewCreated builds the adapter and wires the refresh layout, then asks the presenter for page
 * 1. The presenter answers through showkeyboardperpearl, which ends both loading indicators, takes
 * the page number the server reports, and either replaces or appends the data. The field page is
 * the paging state shared by the two listeners and that callback.
 */
package net.dalmefen.fragment.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * 外设键盘: the keyboard goods (peripherals) page of a game's keyboard tabs, beside the hot and
 * "my" keyboards. Goods come page by page from getGameInfoKeyBoardGoods; a tapped item opens its
 * link.
 */
class KeyBoardPeripheralFragment : BaseFragment<KeyBoardContract.KeyBoardView, KeyBoardContract.KeyBoardPresenter>(),
    KeyBoardContract.KeyBoardView {

    companion object {
        /**
         * Sent as a string because that is what getGameInfoKeyBoardGoods takes.
         */
        private const val PAGE_SIZE = "10"

        @JvmStatic
        fun newInstance() = KeyBoardPeripheralFragment()
    }

    override var presenter: KeyBoardContract.KeyBoardPresenter = KeyBoardPresenterImpl()
    private var periperaldapter: KeyBoardPeriperaldapter? = null
    private var refresh: SmartRefreshLayout? = null
    /**
     * The last page the server confirmed. Load-more asks for page + 1 without writing it, so if a
     * request fails, the next load-more asks for the same page again.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_keyboardperiperal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        periperaldapter = KeyBoardPeriperaldapter(mutableListOf()).apply {
            // The adapter shows this layout while it holds no goods.
            emptyView = View.inflate(activity, R.layout.keyboard_error, null)
            setOnItemChildClickListener { adapter, _, position ->
                val goods = adapter.data[position] as GoodsListBean
                // An item with a null or blank link does nothing when tapped.
                if (!goods.clickjumpurl.isNullOrBlank()) {
                    startWebActivity(goods.clickjumpurl, requireContext())
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.keyboardperiperal_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = periperaldapter
        }
        refresh = view.findViewById<SmartRefreshLayout>(R.id.keyboardperiperal_refresh).apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                page = 1
                presenter.getGameInfoKeyBoardGoods(page, PAGE_SIZE)
            }
            setOnLoadmoreListener {
                presenter.getGameInfoKeyBoardGoods(page + 1, PAGE_SIZE)
            }
        }
        presenter.getGameInfoKeyBoardGoods(page, PAGE_SIZE)
    }

    /**
     * The first page replaces the list and later pages are added to it; loading more stops at the
     * last page.
     */
    override fun showkeyboardperpearl(mKeyBoardGoodsBean: KeyBoardGoodsBean?) {
        // Both indicators are ended whichever one started the load, with no delay. This also
        // happens when the reply carries no goods, so a spinner is never left running.
        refresh?.finishRefresh(0)
        refresh?.finishLoadmore(0)
        // A reply without goodsList leaves the list as it was.
        val goods = mKeyBoardGoodsBean?.goodsList ?: return
        // The reported page string wins; if it cannot be parsed, the current page is kept.
        // Example: a reply with page "3" appends, while a reply with page "1" replaces the list.
        page = mKeyBoardGoodsBean.page.toIntOrNull() ?: page
        if (page <= 1) {
            periperaldapter?.setNewData(goods)
        } else {
            periperaldapter?.addData(goods)
        }
        // A missing totalPage counts as 1. Example: page 3 of 5 keeps load-more on, and page 5 of
        // 5 turns it off. A refresh that lands on page 1 turns it back on when there are more
        // pages.
        refresh?.setEnableLoadmore(page < (mKeyBoardGoodsBean.totalPage ?: 1))
    }
}

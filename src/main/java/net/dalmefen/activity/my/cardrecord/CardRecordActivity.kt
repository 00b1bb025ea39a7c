/*
 * Shows the signed-in user's time cards as a paged, pull-to-refresh list and works with
 * CardRecordPresenterImpl through CardRecordContract. Every fetch calls presenter.listUserTicket
 * with invalid "1", a 1-based page number, page size "15" and a state flag. The presenter then
 * calls back setTotalPage, followed by showCardConsume when the state is 0 (replace the rows) or
 * addCardConsume when it is 1 (append them). onStart and refresh go back to page 1. Load-more
 * moves on to the next page, but only while it is within totalpage and checkToken() passes.
 */
package net.dalmefen.activity.my.cardrecord

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.my.card.ListUserTicketBean
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.onClick
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor

class CardRecordActivity : BaseActivity<CardRecordContract.CardRecordView, CardRecordContract.CardRecordPresenter>(), CardRecordContract.CardRecordView {


    var datas: MutableList<CardRecordInfo> = mutableListOf()
    private var cardRecordContentAdapter: CardRecordContract.CardRecordContentAdapter? = null
    private lateinit var empty: View
    /**
     * Passed to the presenter and returned unchanged, so it picks the callback: 0 replaces the
     * adapter's rows and 1 appends to them.
     */
    private var refreshstate: Int = 0
    /**
     * Current 1-based page number; refresh and onStart reset it to 1.
     */
    private var count = 1
    private var pageSize = "15"
    /**
     * Set by setTotalPage from the server response. Until the first response it is 0, so a
     * load-more gives count 2, 2 <= 0 fails, and nothing is requested.
     */
    private var totalpage: Int = 0

    override var presenter: CardRecordContract.CardRecordPresenter = CardRecordPresenterImpl()

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun getTopTitle(): String {
        return getString(R.string.card_record_activity_title)
    }

    override fun getTopMenuText(): String? {
        return getString(R.string.card_use_rules)
    }

    override fun topMenuTextAction() {
        startActivity(intentFor<WebActivity>("action" to "Cardrules"))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_record)
        initView()
    }

    fun initView() {
        empty = View.inflate(this, R.layout.view_empty_cardrecord, null)
        cardRecordContentAdapter = CardRecordContract.CardRecordContentAdapter(mutableListOf())
        // The adapter shows this view while its list is empty; its button, wired below, closes the
        // activity.
        cardRecordContentAdapter?.setEmptyView(empty)

        findViewById<SmartRefreshLayout>(R.id.cardrecord_refresh).run {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setEnableAutoLoadmore(true)
            setRefreshHeader(MyRefreshHeader(context!!))
            setRefreshFooter(ClassicsFooter(context))

            setOnRefreshListener {
                // The spinner closes after a fixed 1.5 s and does not wait for the response.
                findViewById<SmartRefreshLayout>(R.id.cardrecord_refresh)?.finishRefresh(1500)
                refresh()
            }
            setOnLoadmoreListener {
                findViewById<SmartRefreshLayout>(R.id.cardrecord_refresh)?.finishLoadmore(1500)
                // count goes up before the bound check. With totalpage 3, a load-more after page 3
                // makes count 4, no request is sent, and count stays at 4 until refresh or onStart
                // resets it.
                count++
                refreshstate = 1
                if (checkToken() && count <= totalpage) {

                    presenter.listUserTicket("1", count.toString() + "", pageSize, refreshstate)
                }
            }
        }

        findViewById<RecyclerView>(R.id.cardrecord_recycler).run {
            layoutManager = LinearLayoutManager(context)
            adapter = cardRecordContentAdapter
        }
        empty.findViewById<TextView>(R.id.empty_use).onClick {
            finish()
        }
    }


    // 显示消费记录
    override fun showCardConsume(cardRecordInfoList: MutableList<ListUserTicketBean>) {
        cardRecordContentAdapter?.setNewData(cardRecordInfoList)
    }

    // 添加消费记录
    override fun addCardConsume(consumeInfoList: MutableList<ListUserTicketBean>) {
        cardRecordContentAdapter?.addData(consumeInfoList)
    }


    // 当前显示总页数
    override fun setTotalPage(page: Int) {
        this.totalpage = page
    }

    override fun refresh() {
        count = 1
        refreshstate = 0
        if (checkToken()) {
            presenter.listUserTicket("1", count.toString(), pageSize, refreshstate)

        }
    }

    /**
     * Reloads page 1 every time the screen becomes visible, so coming back from the rules page
     * refetches the list.
     */
    override fun onStart() {
        super.onStart()
        count = 1
        refreshstate = 0
        if (checkToken()) {
            presenter.listUserTicket("1", count.toString(), pageSize, refreshstate)
        }
    }
}

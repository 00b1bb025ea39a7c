/*
 * Screen that lists points records page by page, with pull-to-refresh and automatic load-more. The
 * activity keeps the paging state in count, totalpage and refreshstate, and passes the page and
 * state to the presenter. The presenter answers through setTotalPage and then showIntegralConsume
 * or addIntegralConsume, which update that state. onStart reloads page 1 each time the screen
 * becomes visible, and an empty view's button closes the screen.
 */
package net.dalmefen.activity.my.integralrecord

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.activity_integral_record.*
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.onClick
import net.dalmefen.view.refreshheader.MyRefreshHeader

class IntegralRecordActivity :
        BaseActivity<IntegralRecordContract.IntegralRecordView, IntegralRecordContract.IntegralRecordPresenter>(),
        IntegralRecordContract.IntegralRecordView {

    /**
     * The empty view is lateinit and is set only in initView, so it must not be read before
     * onCreate has run.
     */
    private lateinit var empty: View

    override var presenter: IntegralRecordContract.IntegralRecordPresenter = IntegralRecordPresenterImpl()
    /**
     * Starting list that backs the adapter until the first setNewData replaces its contents.
     */
    var datas: MutableList<IntegralRecordInfo> = ArrayList()
    private var integralRecordContentAdapter: IntegralRecordContract.IntegralRecordContentAdapter? = null

    override fun getTopTitle(): String {
        return getString(R.string.web_integral_record)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_record)
        initView()
    }

    fun initView() {
        empty = View.inflate(this, R.layout.view_empty_integralrecord, null)
        integralRecordContentAdapter = IntegralRecordContract.IntegralRecordContentAdapter(datas)
        integralRecordContentAdapter?.setEmptyView(empty)
        integralrecord_refresh.setEnableRefresh(true)
        integralrecord_refresh.setEnableLoadmore(true)
        integralrecord_refresh.setEnableAutoLoadmore(true)
        // The header needs a non-null context, so a null here throws at once.
        integralrecord_refresh.refreshHeader = MyRefreshHeader(integralrecord_refresh.context!!)
        integralrecord_refresh.refreshFooter = ClassicsFooter(integralrecord_refresh.context)
        // The header is closed after a fixed 1500 ms delay, whatever the request's result, and
        // then page 1 is requested again.
        integralrecord_refresh.setOnRefreshListener { integralrecord_refresh?.finishRefresh(1500) ; refresh() }
        integralrecord_refresh.setOnLoadmoreListener {
            integralrecord_refresh?.finishLoadmore(1500)
            // count rises only once the next page has been appended, so a page that failed is
            // requested again on the next load-more. totalpage stays 0 until the first response,
            // which blocks load-more before then.
            refreshstate = 1
            // For example, after pages 1 and 2 are shown with totalpage 3, count is 2 and "3" is
            // requested. Once count reaches 3, load-more sends nothing.
            if (checkToken() && count < totalpage)
                presenter.getIntegralRecord((count + 1).toString(), pageSize, LoginManager.token, refreshstate)
        }
        integralrecord_recycler.layoutManager = LinearLayoutManager(integralrecord_recycler.context)
        integralrecord_recycler.adapter = integralRecordContentAdapter

        // The empty view's button closes the screen.
        empty.findViewById<TextView>(R.id.empty_use).onClick {
            finish()
        }

    }

    /**
     * The highest page shown so far. onStart and refresh reset it to 1, and only
     * addIntegralConsume raises it.
     */
    private var count = 1
    /**
     * Sent as a string, unchanged, as the pageSize parameter.
     */
    private var pageSize = "15"
    /**
     * 0 is the first load, 1 appends a page and 2 is a pull refresh. The presenter replaces the
     * list for both 0 and 2.
     */
    private var refreshstate = 0
    private var totalpage = 0
    /**
     * Replaces the whole list and leaves count unchanged, because this is always page 1.
     */
    override fun showIntegralConsume(cardRecordInfoList: List<IntegralRecordInfo>) {
        integralRecordContentAdapter?.setNewData(cardRecordInfoList)
    }

    override fun addIntegralConsume(consumeInfoList: List<IntegralRecordInfo>) {
        count++
        integralRecordContentAdapter?.addData(consumeInfoList)
    }

    /**
     * Refresh restarts at page 1 with state 2, so the reply replaces rather than extends the list.
     */
    override fun refresh() {
        count = 1
        refreshstate = 2
        if (checkToken())
            presenter.getIntegralRecord(count.toString(), pageSize, LoginManager.token, refreshstate)
    }

    /**
     * This runs on every start, so returning from another screen reloads page 1 and drops any
     * appended pages.
     */
    override fun onStart() {
        super.onStart()
        refreshstate = 0
        count = 1
        if (checkToken())
            presenter.getIntegralRecord(count.toString(), pageSize, LoginManager.token, refreshstate)
    }

    /**
     * Bound checked by load-more. It is updated on each successful response before the records
     * arrive.
     */
    override fun setTotalPage(page: Int) {
        totalpage = page
    }
}

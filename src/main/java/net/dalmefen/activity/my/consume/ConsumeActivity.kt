/*
 * Shows the user's consume records as a paged list with pull-to-refresh and load-more, loading
 * through ConsumePresenterImpl. Each start rebuilds the adapter over an empty list and requests
 * page 1. A pull resets to page 1, and load-more advances the page counter while it stays within
 * totalpage, which comes from setTotalPage. Requests carry refreshstate: 0 on start, 1 for
 * load-more and 2 for refresh. The top menu clears the records after a confirm dialog.
 */
package net.dalmefen.activity.my.consume

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_consume.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.customdialog.ConsumeDialog
import net.dalmefen.view.refreshheader.MyRefreshHeader

class ConsumeActivity : BaseActivity<ConsumeContrect.ConsumeView, ConsumeContrect.ConsumePresenter>(), ConsumeContrect.ConsumeView{

    private var consumeAdapter: ConsumeAdapter?=null

    /**
     * Last page number from setTotalPage; it stays 0 until the presenter reports it, so load-more
     * sends nothing before then.
     */
    private var totalpage=0
    private var count=1
    private var pageSize="15"
    private var refreshstate=0
    /**
     * Never reassigned, so showConsume in onStart always starts from an empty list.
     */
    private var consumeInfoList:List<ConsumeInfo> = ArrayList()

    override var presenter: ConsumeContrect.ConsumePresenter=ConsumePresenterImpl()

    override var topbar_menu_type: Int=TOPBAR_MENU_TYPE_TEXT

    override fun getTopTitle(): String = getString(R.string.consume_title)

    override fun getTopMenuText(): String =getString(R.string.consume_clear)

    override fun topMenuTextAction() {
        ConsumeDialog.getInstance()
                .showDialog(getContext())
                .setConfirmClick {
                    // The delete request goes out only after the user confirms, and only with a
                    // valid token.
                    if (checkToken()){
                        presenter.deleteUserAccount(LoginManager.token)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consume)

        consume_refresh.run {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setEnableAutoLoadmore(true)
            val header=MyRefreshHeader(context)
            header.setPrimaryColors(header.resources.getColor(R.color.gray_f7f8f9))
            setRefreshHeader(header)
            setRefreshFooter(ClassicsFooter(context))
            setOnRefreshListener {
                consume_refresh?.apply {
                    // The header closes after 1.5 seconds whether or not the request has answered.
                    finishRefresh(1500)
                }
                refresh()
            }
            setOnLoadmoreListener {
                consume_refresh?.apply {
                    finishLoadmore(1500)
                }
                count++
                refreshstate=1
                // count is raised before the check and is not rolled back: with totalpage 3 and
                // count 3, the pull makes count 4 and sends nothing, and later pulls keep counting
                // up until refresh or onStart resets it to 1.
                if (checkToken()&&count<=totalpage){
                    presenter.getUserAccount(count.toString(),pageSize,LoginManager.token,refreshstate)
                }
            }
        }

    }


    override fun showConsume(consumeInfoList: List<ConsumeInfo>) {
        consumeAdapter=ConsumeAdapter(consumeInfoList)
        // The empty view is inflated with the application context and shows while the adapter
        // holds no items.
        consumeAdapter!!.setEmptyView(View.inflate(MyApplication.get_context(),R.layout.view_empty_nonetwork,null))
        consume_recycler.apply {
            layoutManager= LinearLayoutManager(context)
            adapter=consumeAdapter
        }
    }

    override fun addConsume(consumeInfoList: List<ConsumeInfo>) {
        consumeAdapter?.addData(consumeInfoList)
    }

    override fun refreshConsume(consumeInfoList: List<ConsumeInfo>) {
        // consume_nothing is shown when the refreshed list is empty and hidden otherwise.
        if (consumeInfoList.isEmpty()){
            consume_nothing.visibility= View.VISIBLE
        }else{
            consume_nothing.visibility= View.GONE
        }
        consumeAdapter?.setNewData(consumeInfoList)
    }

    override fun refresh() {
        count=1
        refreshstate=2
        if (checkToken()){

            presenter.getUserAccount(count.toString(),pageSize,LoginManager.token,refreshstate)
        }
    }

    override fun onStart() {
        super.onStart()
        showConsume(consumeInfoList)
        refreshstate=0
        count=1
        if (checkToken()){
            presenter.getUserAccount(count.toString(),pageSize,LoginManager.token,refreshstate)
        }
    }

    override fun setTotalPage(page: Int) {
        totalpage=page
    }

    override fun clearConsume() {
        consumeAdapter?.setNewData(null)
        consume_nothing.visibility=View.VISIBLE
    }
}

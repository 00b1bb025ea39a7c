/*
 * Shows the user's time cards as a paged, pull-to-refresh list, with each fetch going through
 * CardPresenterImpl via CardContract. The activity keeps the paging state (the current page, the
 * page count and a mode flag) and passes the mode with every request. The presenter answers
 * through refreshNews to replace the list, addNews to append to it, setTotalPage to cap paging and
 * showView to swap the list for the no-cards panel.
 */
package net.dalmefen.activity.my.card

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_card.*

import net.dalmefen.R
import net.dalmefen.activity.my.cardrecord.CardRecordActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor

@SuppressLint("Registered")
class CardActivity : BaseActivity<CardContract.CardView, CardContract.CardPresenter>(), CardContract.CardView {
    override fun getTopTitle()=getString(R.string.card_activity_title)
    override var topbar_menu_type: Int =TOPBAR_MENU_TYPE_IMAGE
    override fun getTopMenuImg(): Int? = R.mipmap.use_record
    /**
     * Tapping the top-bar image logs an event, then opens the card usage record screen.
     */
    override fun topMenuImgAction() {
        XrEvent.addEvent("mine_Coupons_recording")
        startActivity(intentFor<CardRecordActivity>())
    }

    override var presenter: CardContract.CardPresenter = CardPresenterImpl()

    private var cardAdapter: CardAdapter? = null
    /**
     * Next page to request, counted from 1; pull-to-refresh resets it to 1.
     */
    private var count = 1
    private var pageSize = "10"
    /**
     * 0 tells the presenter to replace the list, 1 to append to it.
     */
    private var refreshstate = 0
    private var totalpage = 0

    var pricingModel = "-1"
    var cptConfig="-1"
    private lateinit var empty: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)

        // Must run before the first request: the adapter is null until initView, and results
        // handed to a null adapter are dropped.
        initView()
        initInterface(count.toString(), pageSize, refreshstate)
        initEvent()

    }
    private fun initInterface(page:String,pageSize:String,mState:Int){
        presenter.listUserTicket("",page,pageSize,mState)
    }

    private fun initEvent() {
        cardtryagapin.onClick {
            startWebActivity(Apis.getHwUrlNew("payareaTabindex1"),this)
        }
    }

    override fun showView(state: Boolean) {
        if(state){
            card_recycler.visibility =View.VISIBLE
            card_nothing.visibility=View.GONE
             return
        }

        card_recycler.visibility =View.GONE
        card_nothing.visibility=View.VISIBLE
    }



    @SuppressLint("SetTextI18n")
    fun initView(){
        empty = View.inflate(this, R.layout.view_empty_allcourse, null)

        val activity = this
        cardAdapter = CardAdapter(arrayListOf())
        // Tapping a card opens the web page from Apis.getHwUrlNew and closes this screen; the
        // retry button in the empty panel opens the same page.
        cardAdapter?.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            startWebActivity(Apis.getHwUrlNew("payareaTabindex1"),activity)
            activity.finish()

        }
        cardAdapter?.setEmptyView(empty)
        card_refresh.setEnableRefresh(true)
        card_refresh.setEnableLoadmore(true)
        card_refresh.setEnableAutoLoadmore(false)
        card_refresh.setRefreshHeader(MyRefreshHeader(card_refresh.context))
        card_refresh.setOnLoadmoreListener {
            // The footer closes on a fixed 2000 ms timer, not when the response arrives.
            card_refresh?.finishLoadmore(2000)
            count++
            refreshstate = 1
            // The page is advanced before this check, so with totalpage 3 two scrolls request
            // pages 2 and 3, then count reaches 4 and no further request is sent.
            if (count <= totalpage) {

                initInterface(count.toString(),pageSize,refreshstate)
            }
        }
        card_refresh.setOnRefreshListener {

            card_refresh?.finishRefresh(2000)
            count = 1
            refreshstate = 0
            initInterface("1",pageSize,refreshstate)
        }
        card_recycler.layoutManager = LinearLayoutManager(card_recycler.context)
        card_recycler.adapter = cardAdapter
    }

    override fun refreshNews(listUserTimeTicketDetail: MutableList<ListUserTicketBean>) {
        cardAdapter?.setNewData(listUserTimeTicketDetail)
    }

    override fun addNews(listUserTimeTicketDetail: MutableList<ListUserTicketBean>) {
        cardAdapter?.addData(listUserTimeTicketDetail)
    }

    override fun setTotalPage(page: Int) {
        totalpage = page
    }

}

/*
 * Lists the user's cards for a given pricing model and cpt config, fetched through the presenter,
 * and returns the tapped one to the caller as the "cardInfo" result extra. The intent extras are
 * read in onCreate before the first fetch, and each pull-to-refresh repeats that fetch when
 * checkToken passes. setData flattens every CardEntity's datalist into cardDatasList and marks the
 * row whose ticketnumber matches the passed ticketNumber. A tapped row, the top back action and
 * the back key all end through setIntentResult.
 */
package net.dalmefen.activity.my.usecard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_use_card.*

import net.dalmefen.R
import net.dalmefen.activity.my.card.CardEntity
import net.dalmefen.activity.my.card.CardInfo
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor

class UseCardActivity : BaseActivity<UseCardContract.UseCardView, UseCardContract.UseCardPresenter>(), UseCardContract.UseCardView {

    private var cardAdapter: UseCardContentAdapter? = null
    var cardInfo: CardInfo? = null
    var datas: List<CardEntity> = ArrayList()
    var cardDatasList: ArrayList<CardInfo> = arrayListOf()
    var pricingModel: String = "-1"
    var cptConfig: String = "-1"
    var ticketNumber: String? = ""

    override fun getTopTitle(): String {
        return getString(R.string.use_card_activity_title)
    }

    override var presenter: UseCardContract.UseCardPresenter = UseCardPresenterImpl()
    override var topbar_menu_type = TOPBAR_MENU_TYPE_TEXT
    override fun getTopMenuText(): String {
        return getString(R.string.card_use_rules)
    }

    override fun topMenuTextAction() {
        XrEvent.addEvent("coupon_rule")
        startActivity(intentFor<WebActivity>("action" to "Cardrules"))

    }

    override fun topBackAction() {
        setIntentResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_card)
        // toString() turns a missing extra into the text "null" rather than keeping the "-1"
        // default.
        pricingModel = intent.getStringExtra("pricingModel").toString()
        cptConfig = intent.getStringExtra("cptConfig").toString()
        // Unlike the two extras above, ticketNumber becomes null when absent; null differs from
        // "", so setData still runs its matching loop.
        ticketNumber = intent.getStringExtra("ticketNumber")
        initView()
        if (checkToken()) presenter.getTicket(LoginManager.getToken(), pricingModel, cptConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setIntentResult()
            // Back is answered by setIntentResult, which finishes the activity, and super is not
            // called for this key.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The result is always RESULT_OK, even when no card was tapped; in that case the extra carries
     * whatever cardInfo holds, initially null.
     */
    private fun setIntentResult() {
        val intent = Intent()
        intent.putExtra("cardInfo", cardInfo)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showView(state: Boolean) {
        if (state) {
            use_card_recycler.visibility = View.VISIBLE
            use_card_nothing.visibility = View.GONE
        } else {
            use_card_recycler.visibility = View.GONE
            use_card_nothing.visibility = View.VISIBLE
        }
    }

    fun initView() {
        // The adapter is built on cardDatasList itself, and its row callback stores the tapped
        // card and returns at once.
        cardAdapter = UseCardContentAdapter(cardDatasList) {
            cardInfo = it
            setIntentResult()
        }
        use_card_refresh.run {
            setEnableRefresh(true)
            setEnableLoadmore(false)
            setEnableAutoLoadmore(false)
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener { _ ->
                if (checkToken()) presenter.getTicket(LoginManager.getToken(), pricingModel, cptConfig)
                // The refresh header closes after a fixed 2000 ms delay, not when the request
                // answers.
                finishRefresh(2000)
            }
        }
        use_card_recycler.run {
            layoutManager = LinearLayoutManager(context)
            adapter = cardAdapter
        }
    }

    override fun setData(datas: List<CardEntity>) {
        // Clearing first makes each setData call replace the listed cards rather than append to
        // them.
        cardDatasList.clear()
        for (data in datas) {
            this.cardDatasList.addAll(data.datalist as ArrayList<CardInfo>)
        }
        // Example: with ticketNumber "A2" and cards A1, A2, A3, checkPos becomes 1; if several
        // cards match, the last matching index wins.
        if (ticketNumber != "") {
            for (i in 0 until cardDatasList.size) {
                if (cardDatasList[i].ticketnumber == ticketNumber)
                    cardAdapter?.checkPos = i
            }
        }
        cardAdapter?.setNewData(cardDatasList)
    }

}

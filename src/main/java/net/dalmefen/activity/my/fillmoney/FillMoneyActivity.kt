/*
 * Shows a recharge screen where the user picks a preset amount tier from a three-column grid or
 * types an amount, then opens a payment sheet for it. onCreate sets up the grid, click handlers
 * and text watcher, and onResume shows the stored balance and asks the presenter for tiers, which
 * come back through setNewData. The `money` field is shared state: the text watcher and the grid
 * item clicks write it, and the recharge button reads and validates it. A global layout listener
 * scrolls the page so the protocol link stays above the soft keyboard, and a payment-success event
 * closes the screen.
 */
package net.dalmefen.activity.my.fillmoney

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.activity_fill_money.*

import net.dalmefen.R
import net.dalmefen.activity.my.consume.ConsumeActivity
import net.dalmefen.activity.my.fillmoney.FillMoneyContrect.FillMoneyPresenter
import net.dalmefen.activity.my.fillmoney.FillMoneyContrect.FillMoneyView
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.decoration.GridSpacingItemDecoration

import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor

class FillMoneyActivity : BaseActivity<FillMoneyView, FillMoneyPresenter>(), FillMoneyView {
    /**
     * Amount to charge, either typed text or a tier's discountPrice; empty means nothing is chosen
     * yet.
     */
    var money: String = ""
    /**
     * Replaced together with the adapter's list in setNewData, so the click listener's position
     * indexes the same item the grid shows.
     */
    var datas: List<RechargeEntity> = ArrayList()
    private var moneyAdapter: MoneyAdapter? = null

    override var presenter: FillMoneyPresenter = FillMoneyPresenterImpl()
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun getTopTitle(): String = getString(R.string.fill_money_title)

    override fun getTopMenuText(): String? = getString(R.string.consume_title)

    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_Balance_recording")
        sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_consumption")
        startActivity(intentFor<ConsumeActivity>())
    }

    override fun topBackAction() {
        sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_return")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill_money)
        initView()
        ClickEvent()
        editTextChange()
    }

    /**
     * Runs on every return to the screen, so the balance and the tier list are refreshed after a
     * payment or after visiting the consumption screen.
     */
    override fun onResume() {
        super.onResume()
        fill_money_account_tv.text = LoginManager.balance
        presenter.getRecharge()
    }

    private fun initView() {
        // Visibility changes only for a non-blank flag: "1" shows the recharge section and any
        // other value hides it, while a blank flag keeps the layout default.
        if (!LoginManager.getHaveRechargeButton().isBlank()) {
            if (LoginManager.getHaveRechargeButton() == "1") {
                fill_money_rl.visibility = View.VISIBLE
            } else {
                fill_money_rl.visibility = View.GONE
            }
        }
        val scrollView = scroll_layout_fill
        val redRoot = fillmoney_protocol_two_tv
        buttonBeyondKeyboardLayout(scrollView, redRoot)

        // Runs when a tier's radio button becomes checked; clearing the field fires onTextChanged
        // with empty text, which empties `money` so the typed amount no longer overrides the
        // chosen tier.
        moneyAdapter = MoneyAdapter(datas) {
            fill_money_ed.text = Editable.Factory.getInstance().newEditable("")
        }

        moneyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_fillmoney_root -> {
                    sendUmengEvent(
                        "mine_balance_all",
                        "mine_balance_click",
                        "mine_balance_" + datas[position].discountPrice
                    )
                    money = datas.get(position).discountPrice
                }
            }
        }
        fillmoney_recycler.apply {
            // Three columns with 16dp spacing between cells.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(GridSpacingItemDecoration(3, context.dip(16), false))
            adapter = moneyAdapter
        }
    }

    /**
     * Called by the presenter with the fetched tiers; the adapter also drops its cached holders
     * here.
     */
    override fun setNewData(datas: List<RechargeEntity>) {
        this.datas = datas
        moneyAdapter?.setNewData(datas)
    }

    private fun ClickEvent() {
        fill_money_bt.onClick {
            XrEvent.addEvent("mine_Balance_RechargeButton")
            sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_recharge")
            // Fallback when nothing was typed or clicked: use the tier at the adapter's checkPos
            // if it exists, otherwise `money` stays empty and the click does nothing further.
            if (money == "") {
                val adapter = moneyAdapter
                money = if (adapter != null) {
                    if (adapter.data.size > adapter.checkPos) adapter.data[adapter.checkPos].discountPrice
                        ?: "" else ""
                } else {
                    ""
                }
            }
            if (money != "") {
                // Only integers from 5 to 10000 inclusive reach the payment sheet: "3" shows the
                // lower-bound toast, "10001" the upper-bound toast, and "50" opens PaySheet. Text
                // that toInt rejects, such as "5.5", throws, and the exception is only logged.
                try {
                    if (money.toInt() < 5)
                        showToast(R.string.inputgreater5)
                    else if (money.toInt() > 10000)
                        showToast(R.string.inputsmaller1000)
                    else {
                        // Normalises the text, for example "050" becomes "50", before it is handed
                        // to PaySheet.
                        money = money.toInt().toString()
                        PaySheet().withPay(money, null, null, null).show(supportFragmentManager)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e.message, e)
                }
            }
        }
        fillmoney_protocol_two_tv.onClick {
            XrEvent.addEvent("mine_Balance_protocol")
            sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_protocol")
            startActivity(intentFor<WebActivity>("action" to "ChargeRule"))
        }
    }

    private fun editTextChange() {
        fill_money_ed.addTextChangedListener(object : TextWatcher {
            // Sends the analytics event after every edit, including the programmatic clear done by
            // the adapter callback.
            override fun afterTextChanged(s: Editable?) {
                sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_enter")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Typing unchecks the current tier, so only one amount source looks selected; emptying
            // the field checks the tier at checkPos again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                money = s.toString()
                if (money.length > 0) {
                    moneyAdapter?.cancleSelect()
                } else {
                    moneyAdapter?.setSelect()
                }
            }
        })

    }
// 键盘挡住的控件的位置
    private var mTreeObserver: ViewTreeObserver? = null
    /**
     * Set to null once the protocol link is seen above the keyboard, which also marks that the
     * listener has been removed.
     */
    private var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Keeps redRoot visible while the keyboard is open by scrolling root by however far redRoot's
     * bottom lies below the visible area.
     */
    private fun buttonBeyondKeyboardLayout(root: View, redRoot: View) {
        mListener = ViewTreeObserver.OnGlobalLayoutListener {
            // 获取当前根视图在屏幕上显示的大小
            val r = Rect()
            window.decorView.getWindowVisibleDisplayFrame(r)
            val height = window.decorView.height
            val diff = height - r.bottom

            // Example: with decor height 2000 and visible bottom 1200, diff is 800, so the
            // keyboard counts as open; if the link's bottom is at 1300, root scrolls to 100 plus
            // 20dp.
            if (diff > 130) {
                // 如果底部被遮挡的高度大于130，说明软键盘弹出
                val info = IntArray(2)
                redRoot.getLocationInWindow(info)
                // 按钮底部在窗口中的位置
                val x = info[1] + redRoot.height
                // 如果r.bottom>x，说明按钮没有被软键盘挡住
                if (r.bottom > x) {
                    if (mListener != null) {
                        if (mTreeObserver!!.isAlive) {
                            mTreeObserver!!.removeOnGlobalLayoutListener(mListener)
                        }
                    }
                    // After removal this listener no longer runs, so later keyboard changes
                    // neither scroll root nor reset it to 0.
                    mListener = null
                } else {
                    // 计算被遮挡的距离
                    val dis = x - r.bottom
                    // 滚动根视图，显示按钮
                    root.scrollTo(0, dis + dip(20))
                }

            } else {
                // 软键盘收起，恢复滚动位置
                root.scrollTo(0, 0)
            }
        }
        // Kept so the listener can remove itself from the same observer it was added to.
        mTreeObserver = root.viewTreeObserver
        mTreeObserver?.addOnGlobalLayoutListener(mListener)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // On payment success the screen closes and a success toast is shown.
            EventType.EVENT_PAYSUCCESS -> {
                finish()
                showToast(R.string.paysuccess)
            }
            EventType.EVENT_PAYSUCCESS -> {
                finish()
                showToast(R.string.paysuccess)
            }
        }
    }

}

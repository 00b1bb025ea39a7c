/*
 * Shows a bottom-sheet dialog where the user confirms an amount, may offset it against an account
 * balance or jifen, picks a payment channel, and then hands the order to the presenter. A caller
 * sets it up with withPay, which writes values into the arguments Bundle. onCreate reads them back
 * into fields, onViewCreated wires the fee label, the offset checkbox and the buttons, and onStart
 * builds the channel list whose selection sets mPayType. On confirm, a unionPay flag is added to
 * the payConfigs JSON and the request is routed by mPayType. The close4pay flag is shared by the
 * buttons and onDismiss, and decides whether closing the sheet broadcasts a payment-cancel event.
 */
package net.dalmefen.fragment.paydialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lzy.okgo.model.Response
import java.math.BigDecimal
import kotlinx.android.synthetic.main.pay_bottom_sheet_fragment.*
import net.dalmefen.R
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseSheetFragment
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.WxEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.sendUmengEvent

class PaySheet : BaseSheetFragment<PayFragView, PayFragPresenter>(), PayFragView {
    private var tickets: String? = null
    /**
     * Read in onCreate, but the label and visibility logic re-reads the state argument directly.
     * The value picks the checkbox label, the amount compared in the checkbox handler (0 uses
     * acount, others use jifenValue) and the unionPay flag sent on confirm.
     */
    private var state: Int = 0 //0 余额充值入口 1 商品支付入口 ，2 积分不足入口
    private var jifenValue = 0f
    private var jifenDeductValue = 0f
    private var queneId: String? = null
    /**
     * When this is "2", the checkbox shows the precomputed actualPayMoney instead of subtracting
     * the offset itself.
     */
    private var mall: String? = "1"
    /**
     * JSON text from the caller, replaced on confirm by the same object plus a unionPay field.
     */
    private lateinit var payConfigs: String
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private var selectAddress: AddressEntity? = null;
    /**
     * Kept as text and parsed with toFloat in the checkbox handler, so a non-numeric balance there
     * throws NumberFormatException.
     */
    private var acount: String = "0"
    private lateinit var payManey: String
    private lateinit var actualPayMoney: String
    private var payAdapter: PayAdapter? = null
    /**
     * Read once when the fragment is constructed, and passed to the adapter built in initRecycler.
     */
    var payList: List<RechargeConfBean> = Apis.getRechargeConf() as List<RechargeConfBean>
    /**
     * Starts as "1", so confirming without touching the list goes to startZfbPay; the adapter
     * callback overwrites it.
     */
    var mPayType: String? = "1"
    var payPlugin: UnifyPayPlugin? = null

    override var presenter: PayFragPresenter = PaySheetFragmentPresenter()

    private val ARGUMENT_MONEY = "money"
    private val ARGUMENT_QUENEID = "queneId"
    //活动券
    private val ARGUMENT_TICKETS = "tickets"
    private val ARGUMENT_CONFIGS = "configs"
    private val ARGUMENT_STATE = "state"
    private val ARGUMENT_JIFENVALUE = "jifenvalue"
    private val ARGUMENT_JIFENVALUE_DEDUCT = "jifendeductvalue"
    private val ARGUMENT_MALL = "mall"
    private val ARGUMENT_ADDRESSINFO = "addressinfo"
    private val ARGUMENT_ACTUALMONEY = "actualPayMoney"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing amount becomes "0", and a missing config becomes an empty string.
        payManey = arguments?.getString(ARGUMENT_MONEY) ?: "0"
        actualPayMoney = arguments?.getString(ARGUMENT_ACTUALMONEY) ?: "0"
        payConfigs = arguments?.getString(ARGUMENT_CONFIGS) ?: ""

        // The containsKey checks let the field defaults, such as mall "1", survive when withPay
        // skipped a null value.
        if (arguments?.containsKey(ARGUMENT_TICKETS) == true) {
            tickets = arguments?.getString(ARGUMENT_TICKETS)
        }
        if (arguments?.containsKey(ARGUMENT_QUENEID) == true) {
            queneId = arguments?.getString(ARGUMENT_QUENEID)
        }
        if (arguments?.containsKey(ARGUMENT_MALL) == true) {
            mall = arguments?.getString(ARGUMENT_MALL)
        }
        acount = LoginManager.getBalance()
        jifenValue = arguments?.getFloat(ARGUMENT_JIFENVALUE, 0f) ?: 0f
        jifenDeductValue = arguments?.getFloat(ARGUMENT_JIFENVALUE_DEDUCT, 0f) ?: 0f
        state = arguments?.getInt(ARGUMENT_STATE, 0) ?: 0
        // The address comes from JSON text when the key exists; otherwise an empty AddressEntity
        // is used.
        selectAddress = if (arguments?.containsKey(ARGUMENT_ADDRESSINFO) == true) {
            JSON.parseObject(arguments?.getString(ARGUMENT_ADDRESSINFO), AddressEntity::class.java)
        } else {
            AddressEntity()
        }
    }

    /**
     * Set by the close and confirm buttons. While it is false, any dismissal, such as a swipe or
     * back press, makes onDismiss send EVENT_PAYCANCEL.
     */
    private var close4pay = false

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(getTAG(), "onDismiss")
        if (!close4pay)
            EventManager.sendEvent(Event(EventType.EVENT_PAYCANCEL));
    }

    /**
     * Fetches the balance with the token and addMac parameters. On a non-null result it stores the
     * balance in acount and rewrites the checkbox label: state 0 shows the balance and state 2
     * shows jifenValue. The safe call on pay_jifen_ck tolerates a response arriving when the view
     * is no longer there.
     */
    private fun getAcountBalance() {
        startRequest(
            "getAccount",
            addMac("token" to LoginManager.getToken()),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(rep: Response<ComResult<String>>?) {
                    super.onSuccess(rep)
                    rep?.let {
                        it.body()?.let {
                            it.result?.let { it ->
                                acount = it
                                if (arguments?.getInt(ARGUMENT_STATE, 0) == 0) {
                                    pay_jifen_ck?.let {
                                        it.text = String.format(
                                            getString(R.string.payyue),
                                            acount
                                        )
                                    }
                                } else if (arguments?.getInt(ARGUMENT_STATE, 0) == 2) {
                                    pay_jifen_ck?.let {
                                        it.text = String.format(
                                            getString(R.string.payjifen),
                                            jifenValue
                                        )
                                    }
                                }
                                Unit
                            }
                        }
                    }
                }
            }
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pay_bottom_sheet_fragment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fired before the views are set up, so the reply may later overwrite the label set below.
        getAcountBalance()

        sheetBehavior = BottomSheetBehavior.from(pay_sheetbehavior)
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        pay_fee.text = payManey
        // State 1 shows the checkbox with jifenValue. State 2 shows the deduct label with
        // jifenDeductValue cut to an Int (12.7 shows 12). Any other state hides the checkbox.
        if (arguments?.getInt(ARGUMENT_STATE, 0) == 1) {
            pay_jifen_ck.visibility = View.VISIBLE
            pay_jifen_ck.text = String.format(getString(R.string.payjifen), jifenValue)
        } else if (arguments?.getInt(ARGUMENT_STATE, 0) == 2) {
            pay_deduct_jifen.visibility = View.VISIBLE
            pay_deduct_jifen.text = String.format(getString(R.string.payjifen_deduct), jifenDeductValue.toInt())
        } else {
            //其它情况没有积分选项
            pay_jifen_ck.visibility = View.GONE
        }


        // When checked and the offset covers the amount, the fee shows "0" and the adapter's
        // channel check is cleared. Otherwise the channels are re-checked and the remainder is
        // shown. For example, payManey "100" with 30 available shows 70; with 120 available it
        // shows "0". Unchecking restores the full amount.
        pay_jifen_ck.onClick {
            // For mall "2", the fee label changes only if actualPayMoney is non-empty; otherwise
            // it keeps its previous text.
            if (mall == "2") {
                if (pay_jifen_ck.isChecked) {
                    val hasJiFen = if (state == 0) acount.toFloat() else jifenValue
                    if (payManey.toFloat() <= hasJiFen) {
                        payAdapter?.clearCheck()
                        pay_fee.text = "0"
                    } else {
                        payAdapter?.setCheck()
                        if (actualPayMoney.isNotEmpty()) {
                            pay_fee.text = actualPayMoney
                        }
                    }
                } else {
                    pay_fee.text = payManey
                    payAdapter?.setCheck()
                }
            } else {
                if (pay_jifen_ck.isChecked) {
                    val hasJiFen = if (state == 0) acount.toFloat() else jifenValue
                    if (payManey.toFloat() <= hasJiFen) {
                        payAdapter?.clearCheck()
                        pay_fee.text = "0"
                    } else {
                        payAdapter?.setCheck()
                        // The Float goes through toString before BigDecimal, so 30.1f becomes
                        // "30.1" rather than its binary expansion. "100.5" minus that gives 70.4.
                        val money = BigDecimal(payManey)
                        val jifen = BigDecimal(hasJiFen.toString())
                        val actualPay = money.subtract(jifen)
                        pay_fee.text = actualPay.toString()

                    }
                } else {
                    pay_fee.text = payManey
                    payAdapter?.setCheck()
                }
            }
        }
        close.onClick {
            XrEvent.addEvent("SelectPaymentMethod_close")
            // Set before dismiss so onDismiss does not report a cancel.
            close4pay = true
            dismiss()
        }
        pay_sure.onClick {
            XrEvent.addEvent("SelectPaymentMethod_PayButton")
            // The amount sent is whatever the label shows, so it already reflects the checkbox
            // offset, for example "70" or "0". Only a blank label skips payment and just
            // dismisses.
            val money = pay_fee.text.toString()
            // If parsing returns null, an empty JSONObject is used. unionPay is "1" for state 1
            // with the box checked, "3" for state 2, and "2" otherwise.
            if (money.isNotBlank()) {
                // YSF 需要额外的参数来判断
                payConfigs = (JSON.parseObject(payConfigs) ?: JSONObject()).also { it ->
                    if (state == 1 && pay_jifen_ck.isChecked) {
                        it["unionPay"] = "1"
                    } else {
                        if (state == 1 && !pay_jifen_ck.isChecked) {
                            it["unionPay"] = "2"
                        } else {
                            if (state == 2) {
                                it["unionPay"] = "3"
                            } else {
                                it["unionPay"] = "2"
                            }
                        }
                    }

                }.toString()
                // Passed to every channel and reflects only the checkbox, not the state.
                val jifenPriority = if (pay_jifen_ck.isChecked) "1" else "0"
                // An unmatched type starts nothing, but close4pay is still set below.
                when (mPayType) {
                    "1" -> startZfbPay(money, payConfigs,jifenPriority)
                    "2" -> startWxPay(money, payConfigs,jifenPriority)
                    "3" -> startYSF(money, payConfigs,jifenPriority)

                    "4" -> {
                        // Channel "4" ignores the amount and proceeds only when the parsed config
                        // has a giftCode; a missing addressId becomes "".
                        val config= JSON.parseObject(payConfigs, PayConfigsBean::class.java)
                        config.giftCode?.let {
                            startintegralPayString(it, config.addressId ?: "")
                        }
                    }

                }

            } else {
                dismiss()
            }
            close4pay = true
        }
    }

    private fun startYSF(money: String, payConfigs: String, jifenPriority: String) {
        // A null tickets value is sent as "".
        presenter.ylAPPzf(LoginManager.getToken(), money, payConfigs, jifenPriority,tickets?:"")
    }


    private fun startZfbPay(money: String, payConfigs: String, jifenPriority: String) {
        context?.sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_zhifubao")
        // With a queueId, the order goes through creatCptOrder with channel code 1 here, while
        // startWxPay passes 0.
        if (queneId == null) {
            presenter.alipay(LoginManager.getToken(), money, payConfigs, jifenPriority,tickets?:"")
        } else {
            presenter.creatCptOrder(queneId.toString(), 1, jifenPriority,money)
        }
    }


    private fun startintegralPayString(giftCode: String, addressId: String?) {
            presenter.integralConvertGift(LoginManager.getToken(),giftCode, addressId ?: "")
    }

    private fun startWxPay(money: String, payConfigs: String, jifenPriority: String) {
        context?.sendUmengEvent("mine_balance_all", "mine_balance_click", "mine_balance_wechat")

            // The WeChat request runs only in the first callback of checkAgreePrivacyInfo; the
            // second callback does nothing. If WeChat is not installed, only a toast is shown.
            checkAgreePrivacyInfo(requireContext(), {
                    if (Utils.isWeChatAppInstalled(context)) {
                        if (queneId == null) {
                            presenter.wxPay(LoginManager.getToken(), money, payConfigs, jifenPriority,tickets?:"")
                        } else {
                            presenter.creatCptOrder(queneId.toString(), 0, jifenPriority,money)
                        }
                    } else {
                        showToast(R.string.notinstallwx)
                    }
            }, {})
    }


    override fun onStart() {
        super.onStart()
        //获取 BottomSheetBehavior
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        // Posted so it runs after layout, when the parent's behavior and the sheet height exist.
        // This replaces sheetBehavior with the parent's behavior, sets the peek height to the
        // whole sheet height and clears the background. The !! on bottomSheet throws if
        // design_bottom_sheet is not found.
        view!!.let { it ->
            it.post {
                val parent = it.parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior
                sheetBehavior = behavior as BottomSheetBehavior<*>
                sheetBehavior.peekHeight = bottomSheet!!.height//自動展開高度
                parent.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Runs on every onStart, so a new adapter replaces the old one each time the fragment
        // starts again, while mPayType keeps its last value.
        initRecycler()
    }

    private fun initRecycler() {
        payAdapter = PayAdapter(payList, object : PaySelectListener {
            override fun onpaySelect(payType: String) {
                mPayType = payType
            }
        })
        pay_state_rl.layoutManager = LinearLayoutManager(pay_state_rl.context)
        pay_state_rl.adapter = payAdapter
    }



    fun show(supportman: FragmentManager) {
        show(supportman, "Pay")
    }


    /**
     * Must be called before show, because onCreate reads these arguments. Amount, configs, both
     * jifen values and the address are always stored; other null parameters are skipped so
     * onCreate's defaults apply. For example: withPay("100", cfg, state = 1, jifenValue =
     * 30f).show(fm).
     */
    fun withPay(
        money: String,
        configs: String?,
        tickets: String? = null,
        queneId: String? = null,
        state: Int? = 0,
        jifenValue: Float? = 0f,
        addressEntity: String? = null,
        jifenDeductValue: Float? = 0f,
        mall: String? = "1",
        actualPayMoney: String? = ""
    ): PaySheet {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString(ARGUMENT_MONEY, money)
        arguments?.putString(ARGUMENT_CONFIGS, configs)
        arguments?.putFloat(ARGUMENT_JIFENVALUE, jifenValue ?: 0f)
        arguments?.putFloat(ARGUMENT_JIFENVALUE_DEDUCT, jifenDeductValue ?: 0f)
        arguments?.putString(ARGUMENT_ADDRESSINFO, addressEntity)
        tickets?.let {
            arguments?.putString(ARGUMENT_TICKETS, it)
        }
        queneId?.let {
            arguments?.putString(ARGUMENT_QUENEID, it)
        }
        mall?.let {
            arguments?.putString(ARGUMENT_MALL, it)
        }
        actualPayMoney?.let {
            arguments?.putString(ARGUMENT_ACTUALMONEY, it)
        }
        state?.let {
            arguments?.putInt(ARGUMENT_STATE, it)
        }
        return this
    }

    /**
     * Called from the presenter. This path does not touch close4pay, so a cancel event is sent
     * only if no confirm or close tap happened first.
     */
    override fun closeDialog() {
        dismiss()
    }

    override fun getReqWxPay(wxEntity: WxEntity) {
        // The wxEntity is handed back to the presenter only after the same privacy-agreement check
        // used in startWxPay passes.
        checkAgreePrivacyInfo(requireContext(), {

                presenter.reqWxPay(wxEntity)

        }, {})
    }

    override fun getShowzfbinfo(result: String) {
        presenter.showzfbinfo(result)
    }

    override fun getPayCloudQuickPay(mPayYsfResultEntity: PayYsfResultEntity) {
        presenter.payCloudQuickPay(mPayYsfResultEntity)
    }

    override fun dismissview() {
        dismiss()
    }
}

/*
 * Starts payments for one Activity through three SDKs: WeChat with IWXAPI.sendReq, Alipay with
 * PayTask.payV2 on a worker thread, and UnionPay with UPPayAssistEx.startPay. Only the Alipay path
 * handles its result here. The worker posts the result map to mHandler, which sends a success or
 * cancel event through EventManager and then calls stopHandler. mHandler is then null, so later
 * Alipay results from the same instance are dropped. The WeChat API object exists only after the
 * user has agreed to the privacy info (agreePrivacyInfo == 1).
 */
package net.dalmefen.fragment.paydialog

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.alipay.sdk.app.PayTask
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.dalmefen.application.LoginManager
import net.dalmefen.entity.PayResult
import net.dalmefen.entity.WxEntity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil

class WebPayUtils(var activity: Activity) {

    private val TAG = "WebPayUtils"
    private var SDK_PAY_FLAG = 1
    /**
     * Handler() binds to the Looper of the thread that constructs WebPayUtils, and messages are
     * handled there.
     */
    private var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // This map is the payV2 result that showzfbinfo's worker thread posted.
                var resultInfo = msg.obj as Map<String?, String?>// 同步返回需要验证的信息

                var payResult = PayResult(resultInfo)
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult()

                var resultStatus1 = payResult.getResultStatus()
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus1, "9000")) {
                    EventManager.sendEvent(Event(EventType.EVENT_PAYSUCCESS))
                } else {
                    EventManager.sendEvent(Event(EventType.EVENT_PAYCANCEL))
                }
                // This handles one result per instance; afterwards mHandler is null and
                // sendMessage calls become no-ops.
                stopHandler()
            }
        }
    }
    private var permissions: RxPermissions = RxPermissions(this.activity)

    private var api: IWXAPI? = null

    /**
     * Without agreement, api stays null until a later reqWxPay finds agreement given.
     */
    init {
        if (LoginManager.agreePrivacyInfo == 1) {
            api = WXAPIFactory.createWXAPI(this.activity.applicationContext, "YOUR_WX_APP_ID")
            api?.registerApp("YOUR_WX_APP_ID")
        }
    }

    fun reqWxPay(wxEntity: WxEntity) {
        // This lets a user who agreed after construction still pay; if agreement is still missing,
        // api stays null and the call does nothing, sending no event.
        if (api == null && LoginManager.agreePrivacyInfo == 1) {
            api = WXAPIFactory.createWXAPI(this.activity.applicationContext, "YOUR_WX_APP_ID")
            api?.registerApp("YOUR_WX_APP_ID")
        }
        api?.let {
            // The request is sent on a new thread, and the returned text is logged on the main
            // thread.
            Flowable.just(wxEntity)
                    .map {
                        val req = PayReq()
                        req.appId = it.appid
                        req.partnerId = it.mch_id
                        req.prepayId = it.prepay_id
                        req.timeStamp = it.timeStamp
                        // The other PayReq fields come from WxEntity; only this value is fixed.
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = it.nonce_str
                        req.sign = it.sign
                        api!!.sendReq(req)
                        return@map "发送请求成功"
                    }
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        LogUtil.e(TAG, it.message, it)
                    }
                    .subscribe {
                        LogUtil.i(TAG,it)
                    }
        }
    }

    fun showzfbinfo(result: String?) {
        LogUtil.e(result)
        // A null or empty order string starts nothing.
        if (result?.isNotEmpty() == true) {
            var runnable = Runnable {
                var alipay = PayTask(this.activity) //异步返回
                // payV2 blocks until Alipay returns, which is why it runs on its own thread, not
                // the handler's.
                var result = alipay.payV2(result, true);
                Log.i("msp", result.toString());
                var msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler?.sendMessage(msg)
            }
            val payThread = Thread(runnable)
            payThread.start()
        }
    }

    /**
     * This drops any pending result message and nulls the handler, so the instance accepts no
     * further Alipay results.
     */
    fun stopHandler() {
        mHandler?.let {
            it.removeMessages(SDK_PAY_FLAG)
            mHandler = null
        }
    }

    fun payCloudQuickPay(mPayYsfResultEntity: WebPayYsfResultEntity) {
        // The order number comes from tn.tn, and the SDK mode value from ylEverenvironment; the
        // two middle arguments are passed as null.
        UPPayAssistEx.startPay(this.activity, null, null, mPayYsfResultEntity.tn.tn, mPayYsfResultEntity.ylEverenvironment);

    }
}

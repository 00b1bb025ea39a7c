/*
 * Drives payment from a pay sheet fragment. creatCptOrder builds a configs JSON and routes it to
 * WeChat, Alipay or a plain server order, while other entry points fetch a UnionPay trade number
 * or redeem points for a gift. Each server call goes through OkGo, with parameters built by
 * MacUtilKt.addMac and tagged with this presenter. A WeChat result goes to reqWxPay, which fills a
 * PayReq and sends it on a new thread. An Alipay order string goes to showzfbinfo, which runs
 * PayTask on a new thread and posts the result to mHandler, where it becomes a pay-success or
 * pay-cancel event. afterAttachView must run first because it sets view, activity and, when the
 * privacy flag is 1, the WeChat api.
 */
package net.dalmefen.fragment.paydialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import kotlin.Pair;

import net.dalmefen.application.LoginManager;
import net.dalmefen.base.BasePresenterImpl;
import net.dalmefen.entity.ComResult;
import net.dalmefen.entity.MyException;
import net.dalmefen.entity.PayResult;
import net.dalmefen.entity.SimpleResult;
import net.dalmefen.entity.WxEntity;
import net.dalmefen.http.Apis;
import net.dalmefen.http.JsonCallback;
import net.dalmefen.utils.Event;
import net.dalmefen.utils.EventManager;
import net.dalmefen.utils.EventType;
import net.dalmefen.utils.LogUtil;
import net.dalmefen.utils.MacUtilKt;

import org.json.JSONObject;

/**
 * State shared across calls: view and activity come from the attached fragment, api is created
 * lazily only while the privacy flag equals 1, and mHandler receives Alipay results from a
 * background thread.
 */
public class PaySheetFragmentPresenter extends BasePresenterImpl<PayFragView> implements PayFragPresenter {
    private static final String TAG = "PaySheet";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private Activity activity;
    private PayFragView view;
    /**
     * The what code set by showzfbinfo's pay thread and matched in mHandler's switch; stopHandler
     * also removes pending messages with this code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RxPermissions permissions;

    //微信支付信息
    private IWXAPI api;

    @Override
    public void afterAttachView() {
        super.afterAttachView();
        view = getMView();
        // The attached view is cast to a Fragment and its context to an Activity, so a view that
        // is not a Fragment throws ClassCastException here.
        activity = (Activity) ((Fragment) getMView()).getContext();
        permissions = new RxPermissions(activity);
        // 仅在用户同意隐私协议后初始化微信
        if (LoginManager.INSTANCE.getAgreePrivacyInfo() == 1) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID);// 将该app注册到微信
            api.registerApp(WX_APP_ID);
        }
    }


    /**
     * Re-checks the privacy flag so WeChat can still be set up if the user agreed after the view
     * attached.
     */
    @Override
    public void wxPay(String token, String total_fee, String configs, String priorityPay, String tickets) {
        // 仅在用户同意隐私协议后初始化微信
        if (api == null && LoginManager.INSTANCE.getAgreePrivacyInfo() == 1) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID);// 将该app注册到微信
            api.registerApp(WX_APP_ID);
        }
        // When the flag is not 1 there is no api, so the payment is skipped with no request and no
        // callback to the view.
        if (api == null) {
            return;
        }
        // The tickets argument is not among the parameters sent for this call.
        Map<String, String> maps = null;
        if (configs != null && !configs.isEmpty()) {
            maps = MacUtilKt.addMac(
                    new Pair<>("total_fee", total_fee),
                    new Pair<>("token", token),
                    new Pair<>("configs", configs),
                    new Pair<>("priorityPay", priorityPay)
            );
        } else {
            maps = MacUtilKt.addMac(
                    new Pair<>("total_fee", total_fee),
                    new Pair<>("token", token),
                    new Pair<>("configs", configs),
                    new Pair<>("priorityPay", priorityPay)
            );
        }
        // The tag lets OkGo cancel this request by the presenter's tag; getInterface resolves the
        // wxpayapi endpoint.
        OkGo.<ComResult<WxEntity>>get(Apis.INSTANCE.getInterface("wxpayapi",true))
                .tag(this)
                .params(maps)
                .execute(new JsonCallback<ComResult<WxEntity>>() {
                    @Override
                    public void onSuccess(Response<ComResult<WxEntity>> response) {
                        // The WxEntity result is handed to reqWxPay, and the sheet is dismissed
                        // right away without waiting for WeChat's answer.
                        reqWxPay(response.body().result);
                        getMView().dismissview();
                    }

                    @Override
                    public void onError(Response<ComResult<WxEntity>> response) {
                        super.onError(response);
                        if (response.getException() instanceof MyException) {
                            MyException myException = (MyException) response.getException();
                        }
                    }
                });
    }

    /**
     * Uses the same lazy privacy-gated api setup as wxPay and returns silently if no api exists.
     */
    @Override
    public void reqWxPay(WxEntity wxEty) {
        // 仅在用户同意隐私协议后初始化微信
        if (api == null && LoginManager.INSTANCE.getAgreePrivacyInfo() == 1) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID);// 将该app注册到微信
            api.registerApp(WX_APP_ID);
        }
        if (api == null) {
            return;
        }
        // subscribeOn runs map on a new thread, where the PayReq is filled and sent; observeOn
        // then delivers the string to the main thread for logging.
        Flowable.just(wxEty)
                .map(new Function<WxEntity, String>() {
                    @Override
                    public String apply(WxEntity wxEty) throws Exception {
                        PayReq payReq = new PayReq();
                        payReq.appId = wxEty.getAppid();
                        payReq.partnerId = wxEty.getMch_id();
                        payReq.prepayId = wxEty.getPrepay_id();
                        payReq.timeStamp = wxEty.getTimeStamp();
                        // packageValue is the fixed string Sign=WXPay, while every other PayReq
                        // field comes from wxEty.
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = wxEty.getNonce_str();
                        payReq.sign = wxEty.getSign();
                        //参数是可能出现异常,放在子线程中去请求.
                        api.sendReq(payReq);
                        // This text reaches only the log in the subscriber; the payment outcome is
                        // not reported through this chain.
                        return "发送请求成功";//这个数据是最终通知的结果
                    }
                })
                .onBackpressureDrop()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Logs exceptions thrown inside map, for example by the wxEty getters or
                        // by sendReq.
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        // On success, the fixed message returned by map is logged at info level.
                        LogUtil.i(TAG, str);
                    }
                });
    }

    @Override
    public void alipay(String token, String total_fee, String configs, String priorityPay, String tickets) {
        // The dialog shown here is hidden in both onSuccess and onError.
        view.showProgressDialog("");
        // Unlike wxPay, the appzf parameters include tickets; the url in the result is used as the
        // Alipay order string.
        OkGo.<ComResult<PayResultEntity>>get(Apis.INSTANCE.getInterface("appzf",true))
                .tag(this)
                .params(MacUtilKt.addMac(
                        new Pair<>("total_fee", total_fee),
                        new Pair<>("configs", configs),
                        new Pair<>("tickets", tickets),
                        new Pair<>("priorityPay", priorityPay),
                        new Pair<>("token", token)
                ))
                .execute(new JsonCallback<ComResult<PayResultEntity>>() {
                    @Override
                    public void onSuccess(Response<ComResult<PayResultEntity>> response) {
                        view.hideProgressDialog();
                        // A null response or body ends the flow after the dialog is hidden, so no
                        // payment starts.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        // showzfbinfo returns early if this url is null or empty.
                        showzfbinfo(response.body().result.getUrl());
                    }

                    @Override
                    public void onError(Response<ComResult<PayResultEntity>> response) {
                        super.onError(response);
                        view.hideProgressDialog();
                        if (response.getException() instanceof MyException) {
                            MyException myException = (MyException) response.getException();
                            // TODO: 错误处理
                        }
                    }
                });
    }


    //银行卡支付
    @Override
    public void payCloudQuickPay(PayYsfResultEntity yellowPayResultEntity) {
        // Starts the UnionPay SDK with the activity, the trade number from getTn().getTn() and the
        // environment string from the response.
        UPPayAssistEx.startPay(activity, null, null,
                yellowPayResultEntity.getTn().getTn(),
                yellowPayResultEntity.getYlEverenvironment());
        // Hides the dialog that ylAPPzf showed, once the UnionPay SDK has been started.
        view.hideProgressDialog();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * Alipay results from payThread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // TextUtils.equals treats a null status as unequal, so a missing status falls
                    // into the cancel branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_PAYSUCCESS));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_PAYCANCEL));
                    }
                    // Clears queued results once an Alipay result is handled.
                    removeMessages(SDK_PAY_FLAG);
                    break;
                }
                // Messages with any other what code are ignored.
                default:
                    break;
            }
        }
    };

    @Override
    public void showzfbinfo(String orderInfo) {

        // The order string is logged before it is checked, so even an empty value is logged.
        LogUtil.e(orderInfo);
        if (orderInfo == null || orderInfo.isEmpty()) {
            return;
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final String ezerer = orderInfo;
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until Alipay returns, which is why this runs on payThread rather
                // than the caller's thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(ezerer, true);
                Log.i("msp", result.toString());

                // Wraps the result map in a Message with what set to SDK_PAY_FLAG, so mHandler's
                // switch picks it up on its own thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Clears queued Alipay result messages and sets mHandler to null; a second call does nothing
     * because of the null check.
     */
    public void stopHandler() {
        if (null != mHandler) {
            mHandler.removeMessages(SDK_PAY_FLAG);
            mHandler = null;
        }
    }

    /**
     * Builds configs as {"queueId": queueId, "type": 0} and picks the channel by pay: 0 goes to
     * wxPay, 1 to alipay and any other value to payOrder, always with an empty tickets string. For
     * example, pay = 2 calls payOrder with only the token and the configs JSON, so total_fee and
     * priorityPay are dropped.
     */
    @Override
    public void creatCptOrder(String queueId, int pay, String priorityPay, String total_fee) {

        try {

            JSONObject orderObj = new JSONObject();
            orderObj.put("queueId", queueId);
            orderObj.put("type", 0);

            //微信支付
            if (pay == 0) {
                wxPay(LoginManager.INSTANCE.getToken(),
                        total_fee,
                        orderObj.toString(),
                        priorityPay, ""
                );
            } else if (pay == 1) {
                //支付宝支付
                alipay(LoginManager.INSTANCE.getToken(),
                        total_fee,
                        orderObj.toString(),
                        priorityPay, ""
                );
            } else {
                payOrder(
                        LoginManager.INSTANCE.getToken(),
                        orderObj.toString(), ""
                );
            }

        } catch (Exception e) {
            // A JSONException from put, or any exception thrown synchronously by the pay calls, is
            // only printed.
            e.printStackTrace();
        }

    }


    @Override
    public void payOrder(String token, String configs, String tickets) {
        // Sends configs, token and tickets but no amount; any successful response is taken as a
        // paid order and fires EVENT_PAYSUCCESS.
        OkGo.<SimpleResult>get(Apis.INSTANCE.getInterface("payOrder",true))
                .tag(this)
                .params(MacUtilKt.addMac(
                        new Pair<>("configs", configs)
                        , new Pair<>("token", token)
                        , new Pair<>("tickets", tickets)
                ))
                .execute(new JsonCallback<SimpleResult>() {
                    @Override
                    public void onSuccess(Response<SimpleResult> response) {

                        EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_PAYSUCCESS));
                    }

                    @Override
                    public void onError(Response<SimpleResult> response) {
                        super.onError(response);
                        if (response.getException() instanceof MyException) {
                            MyException myException = (MyException) response.getException();
                            // TODO: 错误处理
                        }
                    }
                });
    }

    @Override
    public void integralConvertGift(String token, String giftCode, String addressId) {

        // The request is sent only when the interface list contains integralConvertGift; otherwise
        // nothing happens and no event fires.
        if (Apis.INSTANCE.hasInterface("integralConvertGift")) {
            // The token sent comes from LoginManager, not from the token parameter.
            OkGo.<SimpleResult>get(Apis.INSTANCE.getInterface("integralConvertGift",true))
                    .tag(this)
                    .params(MacUtilKt.addMac(
                            new Pair<>("token", LoginManager.INSTANCE.getToken())
                            , new Pair<>("giftCode", giftCode)
                            , new Pair<>("addressId", addressId)
                    ))
                    .execute(new JsonCallback<SimpleResult>() {
                        @Override
                        public void onSuccess(Response<SimpleResult> response) {

                            // Success reuses EVENT_PAYSUCCESS, the same event as a completed
                            // payment.
                            EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_PAYSUCCESS));
                        }

                        @Override
                        public void onError(Response<SimpleResult> response) {
                            super.onError(response);
                            if (response.getException() instanceof MyException) {
                                MyException myException = (MyException) response.getException();
                                // TODO: 错误处理
                            }
                        }
                    });
        }
    }

    @Override
    public void ylAPPzf(String token, String total_fee, String configs, String priorityPay, String tickets) {
        view.showProgressDialog("");
        // The result carries the UnionPay trade number; on success it is handed to
        // payCloudQuickPay.
        OkGo.<ComResult<PayYsfResultEntity>>get(Apis.INSTANCE.getInterface("ylAPPzf",true))
                .tag(this)
                .params(MacUtilKt.addMac(
                        new Pair<>("total_fee", total_fee),
                        new Pair<>("configs", configs),
                        new Pair<>("tickets", tickets),
                        new Pair<>("priorityPay", priorityPay),
                        new Pair<>("token", token)
                ))
                .execute(new JsonCallback<ComResult<PayYsfResultEntity>>() {
                    @Override
                    public void onSuccess(Response<ComResult<PayYsfResultEntity>> response) {
                        payCloudQuickPay(response.body().result);
                    }

                    @Override
                    public void onError(Response<ComResult<PayYsfResultEntity>> response) {
                        super.onError(response);
                        view.hideProgressDialog();
                        if (response.getException() instanceof MyException) {
                            MyException myException = (MyException) response.getException();
                            // Logs the server message from the SimpleResult carried by the
                            // exception.
                            LogUtil.d(TAG, "MyException:" + myException.getErrorBean().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish hides the dialog after success or error, so it is closed
                        // whichever callback ran.
                        view.hideProgressDialog();
                    }
                });
    }


}

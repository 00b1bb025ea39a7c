package net.dalmefen.activity.web

import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.addressmanager.AddressManagerActivity
import net.dalmefen.activity.videoplayer.NewVideoPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>() , WebContract.WebAView, WebViewListener{

    override var url: String = ""
    override var requestContent: String = ""
    override var commonTitle: String = ""
    override var isEnableLeftBack: Boolean = true
    override var showBottomTab: Boolean = true
    private val REQUEST_SELECT_ADDRESS = 200
    var jsHandler : CompletionHandler<String>? = null
    val TAG = ""
    private var shareUrl :String? = null
    var completHandlerType = ""


    @JavascriptInterface
    fun playVideo(videoUrl: Any) {
        LogUtil.i(TAG, "playVideo $videoUrl")
        try {
            val videoEntity = JSON.parseObject(videoUrl.toString(), PlayVideoEntity::class.java)
            videoEntity?.let {
                val intent =
                    AnkoInternals.createIntent(this, NewVideoPlayerActivity::class.java, arrayOf("url" to it.url, "title" to it.title, "imageUrl" to it.imageUrl, "shareLink" to it.shareLink))
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * js获取app登录信息
     */
    @JavascriptInterface
    fun logincallback(msg :Any, handler :CompletionHandler<String>) {
        LogUtil.i(TAG, "logincallback")
        runOnUiThread {
            if (checkToken()) {
                LogUtil.i(TAG, "logincallback complete")
                handler.complete(LoginManager.token)
            } else {
                LogUtil.i(TAG, "跳转登录")
                completHandlerType = "login"
                jsHandler = handler
            }
        }
    }

    /**
     * js获取app分享
     * title 标题，
     * content 内容，
     * shareUrl 链接，
     * picUrl 图片链接
     */
    @JavascriptInterface
    fun sharecallback(shareJson :Any, handler :CompletionHandler<String>){
        LogUtil.i(TAG, "sharecallback $shareJson")
        jsHandler = handler
        completHandlerType = "share"
        try {
            val shareEntity = JSON.parseObject(shareJson.toString(), ShareCallBackEntity::class.java)
            shareEntity?.also {
                Consts.setShareApp(false)

                val fragment = ShareDialogFragment()
                fragment
                    .withShareChannels(Apis.shalleChannel?.h5page ?: "1,2,3,4,5")
                    .withTitle(getString(R.string.invite_title))
                    .withUrl(it.shareUrl ?: "", it.title ?: "", it.content ?: "", it.picUrl ?: "")
                    .withTheme(ShareTheme.BLACK)
                    .show(supportFragmentManager, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * js获取app分享
     * title 标题，
     * content 内容，
     * shareUrl 链接，
     * picUrl 图片链接
     */
    @JavascriptInterface
    fun shareforumcallback(shareJson :Any, handler :CompletionHandler<String>){
        LogUtil.i(TAG, "sharecallback $shareJson")
        jsHandler = handler
        completHandlerType = "share"
        try {
            val shareEntity = JSON.parseObject(shareJson.toString(), ShareCallBackEntity::class.java)
            shareEntity?.also {
                Consts.setShareApp(false)

                val fragment = ShareDialogFragment()
                fragment
                    .withShareChannels(Apis.shalleChannel?.forum ?: "1,2,3,4")
                    .withTitle(getString(R.string.invite_title))
                    .withUrl(it.shareUrl ?: "", it.title ?: "", it.content ?: "", it.picUrl ?: "")
                    .withTheme(ShareTheme.BLACK)
                    .show(supportFragmentManager, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    @JavascriptInterface
    fun paycallback(money :Any, handler :CompletionHandler<String>) {
        LogUtil.i(TAG, "paycallback")
        jsHandler = handler
        completHandlerType = "pay"
        try {
            runOnUiThread {
                val fragment = PaySheet()
                var total_fee = money as String
                if (total_fee.contains("{")) {
                    total_fee = JSONObject(total_fee).getString("money")
                }
                fragment.withPay(total_fee, null, null, null).show(supportFragmentManager)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    @JavascriptInterface
    fun pay(json :Any, handler :CompletionHandler<String>) {
        LogUtil.i(TAG, "pay $json")
        jsHandler = handler
        completHandlerType = "pay"
        try {
            runOnUiThread {
                val jObj = JSON.parseObject(json as String)
                val total_fee = jObj.getString("total_fee")
                val configs = jObj.getString("configs")
                val fragment = PaySheet()
                fragment.withPay(total_fee, configs, null, null).show(supportFragmentManager)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    @JavascriptInterface
    fun pay4Activ(payJson : Any, handler : CompletionHandler<String>){
        LogUtil.i(TAG, "pay4Activity:$payJson")
        jsHandler = handler
        completHandlerType = "pay"
        try {
            val jObj = JSON.parseObject(payJson as String)
            val total_fee = jObj.getString("money")
            val code = jObj.getString("code")
            val zoneId = jObj.getString("zoneId")
            val configs = JSONObject()
            configs.put("type","2")
            configs.put("activityCode",code)
            configs.put("zoneId",zoneId)
            runOnUiThread {
                val fragment = PaySheet()
                fragment.withPay(total_fee, configs.toString(), null, null).show(supportFragmentManager)
            }
        }catch (e: Exception){
            LogUtil.i(TAG, "pay4Activity error:${e.message}")
            showToast("支付失败")
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * 积分抵扣支付
     */
    @JavascriptInterface
    fun paywithIntegral(dataJson : Any, handler :CompletionHandler<String>) {
        LogUtil.i(TAG, "paywithIntegral $dataJson")
        try {
            val dataInfo = JSON.parseObject(dataJson as String)
            jsHandler = handler
            completHandlerType = "pay"
            //礼品编码
            val giftCode = dataInfo.getString("giftCode")
            val addressId = dataInfo.getString("addressId")
            val configs = JSONObject()
            configs.put("type","3")
            configs.put("giftCode",giftCode)
            configs.put("addressId",addressId)

            val goodsCost = dataInfo.getString("goodsCost")
            val exchangeMoney = dataInfo.getString("cost")
            val addressInfo = dataInfo.getString("addressInfo")
            val moneyGetintegral = dataInfo.getIntValue("moneygetintegral")
            val needpayIntergral = dataInfo.getFloatValue("needpayintergral")

            runOnUiThread {
                val fragment = PaySheet()
                fragment.withPay(
                    goodsCost,
                    configs.toString(),
                    null,
                    null,
                    moneyGetintegral,
                    exchangeMoney.toFloat(),
                    addressInfo,
                    needpayIntergral,
                    null,
                    null
                ).show(supportFragmentManager)
            }
        }catch (e: Exception){
            LogUtil.i(TAG, "paywithIntegral error:$e")
            val failStr = resources.getString(R.string.pay_failed)
            showToast(failStr)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * 商城商品结算
     */
    @JavascriptInterface
    fun androidPayMall(dataJson : Any, handler :CompletionHandler<String>) {
        LogUtil.i(TAG, "androidPayMall $dataJson")
        try {
            val dataInfo = JSON.parseObject(dataJson as String)
            jsHandler = handler
            completHandlerType = "pay"

            val configs = JSONObject()
            configs.put("type",11)
            configs.put("cartIdsMd5",dataInfo.getString("cartIdsMd5"))
            val totalMoney = dataInfo.getString("totalMoney")
            val actualPayMoney = dataInfo.getString("actualPayMoney")
            val exchangeMoney = dataInfo.getString("scoreExchangeMoney")
            val addressInfo = dataInfo.getString("addressInfo")
            val integralInt = if (dataInfo.getIntValue("integral") == 0) 2 else 1
            val needPayIntegral = dataInfo.getFloatValue("totalIntegral")

            runOnUiThread {
                val fragment = PaySheet()
                fragment.withPay(
                    totalMoney,
                    configs.toString(),
                    null,
                    null,
                    integralInt,//积分抵扣标志
                    exchangeMoney.toFloat(),//抵扣金额
                    addressInfo,
                    needPayIntegral,//抵扣所需积分
                    "2",
                    actualPayMoney//实际支付现金
                ).show(supportFragmentManager)
            }
        }catch (e: Exception){
            LogUtil.i(TAG, "paywithIntegral error:$e")
            val failStr = resources.getString(R.string.pay_failed)
            showToast(failStr)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * 地址选择
     */
    @JavascriptInterface
    fun selectAddress(msg :Any, handler :CompletionHandler<String>){
        jsHandler = handler
        completHandlerType = "address"
        startActivityForResult(
            AnkoInternals.createIntent(this@WebActivity, AddressManagerActivity::class.java, arrayOf<Pair<String, Any?>>()),
            REQUEST_SELECT_ADDRESS
        )
    }

}

package net.dalmefen.activity.web

import android.content.Intent
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.dalmefen.activity.videoplayer.VideosPlayerActivity
import net.dalmefen.ad.TTAdManagerHolder
import net.dalmefen.ad.hpcad.HpcAdActivity
import net.dalmefen.ad.hpcad.HpcLandAdActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.isNullOrEmpty
import net.dalmefen.utils.showPrivacyInfoDialog
import org.jetbrains.anko.startActivityForResult
import wendu.dsbridge.CompletionHandler

open class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(),
        WebContract.WebAView, WebViewListener {
    private var disposable: Disposable? = null
    private var pingCount = 0
    internal val TAG = "WebActivity"
    internal var completHandlerType = ""

    @JavascriptInterface
    fun getPingResult(msg: Any, handler: CompletionHandler<String>){
        LogUtil.i(TAG, "getPingResult")
        val list = ConnectServiceManger.getBinder()?.getPingResults()
        // No results yet: poll the binder once a second until results arrive or the attempts run out
        if(null==list|| list.isEmpty())
        disposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .map {
                    ConnectServiceManger.getBinder()?.getPingResults()
                }
                .doOnError {
                    LogUtil.i(TAG, "undefined")
                    handler.complete("undefined")
                    disposable?.dispose()
                }
                .subscribe({
                    LogUtil.i(TAG, "pingResult:${JSON.toJSONString(it)}")
                    if (null!=it && it.isNotEmpty()) {
                        LogUtil.i(TAG, "getPingResult success")
                        handler.complete(JSON.toJSONString(it))
                        disposable?.dispose()
                    } else {
                        pingCount++
                        if(pingCount>=10){
                            disposable?.dispose()
                            if(LoginManager.getPingResult().isNullOrEmpty()){
                                LogUtil.i(TAG, "getPingResult failed")
                                handler.complete("undefined")
                            }else{
                                LogUtil.i(TAG, "getPingResult LoginManger.pingresult success")
                                handler.complete(LoginManager.getPingResult())
                            }
                        }
                    }

                }, {
                    it.printStackTrace()
                })
        else{
            LogUtil.i(TAG, "pingResult:${JSON.toJSONString(list)}")
            handler.complete(JSON.toJSONString(list))
        }
    }

    @JavascriptInterface
    fun commentReply(msg:Any){
        LogUtil.i(TAG,"commentReply:${msg}")
        try {
            var jsonResult= JSON.parseObject(msg as String)
            if(jsonResult!=null){

                var videoId= jsonResult.getString("videoId")
                var videoCode= jsonResult.getString("code")
                var videoParentCode= jsonResult.getString("parentCode")
                VideosPlayerActivity.startMsgVideo(this,videoId,videoCode,videoParentCode)
            }

        }catch (e: Exception){
            LogUtil.e(TAG,e.message,e)
        }
    }

    internal var jsHandler: CompletionHandler<String>? = null
    private val REQUESTCODE = 0
    private val REQUESLANDTCODE = 0
    @JavascriptInterface
    fun startTask(taskInfo: Any, handler: CompletionHandler<String>){
        LogUtil.i(TAG, "taskInfo:${taskInfo}")
        completHandlerType = "freeTask"
        jsHandler=handler
        try {
            if(LoginManager.getToken()==""){
                LogUtil.i(TAG,"freeTask complete:false 1")
                jsHandler?.complete("true")
                jsHandler = null
                showLoginDialog()
            }else {
                LogUtil.i(TAG,"startTask:${taskInfo as String}")

                var taskEntity = JSON.parseObject(taskInfo as String, FreeTaskEntity::class.java)
                if (taskEntity.isbuttonskip == "0") {
                    when(taskEntity.remark){
                        "1"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadTTad(taskEntity)
                                })
                            }else{
                                try {
                                    TTAdManagerHolder.get()
                                    loadTTad(taskEntity)
                                }catch (e: Exception){
                                    runOnUiThread{
                                        TTAdManagerHolder.init(this@WebActivity)
                                        loadTTad(taskEntity)
                                    }
                                }

                            }
                        }
                        "2"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadGDad(taskEntity)
                                })
                            }else{
                                loadGDad(taskEntity)
                            }
                        }
                        "6"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadUnityad(taskEntity)
                                })
                            }else{
                                loadUnityad(taskEntity)
                            }
                        }
                        "7"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadAdmobad(taskEntity)
                                })
                            }else{
                                loadAdmobad(taskEntity)
                            }
                        }
                        else->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadTTad(taskEntity)
                                })
                            }else{
                                try {
                                    TTAdManagerHolder.get()
                                    loadTTad(taskEntity)

                                }catch (e: Exception){
                                    runOnUiThread{
                                        TTAdManagerHolder.init(this@WebActivity)
                                        loadTTad(taskEntity)
                                    }
                                }

                            }
                        }
                    }
                } else{
                    if(taskEntity.buttonwayandroid=="1"){
                        val intent = Intent()
                        intent.setClass(this, Class.forName(packageName + "." +taskEntity.buttonurlandroid))
                        startActivity(intent)
                    }else{
                        EventManager.sendEvent(Event(60,taskEntity.buttonurlandroid?:"1"))
                        if(!this.backAction())
                            finish()
                    }
                }
            }
        }catch (e: Exception){
            LogUtil.i(TAG,"freeTask complete:false 3")
            jsHandler?.complete(("true"))
            jsHandler = null
            LogUtil.e(TAG, e.message, e)
        }
    }
    @JavascriptInterface
    fun startHpcADTask(taskInfo: Any, handler: CompletionHandler<String>){
        completHandlerType = "freeTask"
        jsHandler=handler
        try {
            if(LoginManager.getToken()==""){
                LogUtil.i(TAG,"freeTask complete:false 4")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
                showLoginDialog()
            }else {
                LogUtil.i(TAG, "startHpcADTask:${taskInfo as String}")

                var taskEntity = JSON.parseObject(taskInfo as String, FreeTaskEntity::class.java)

                if(taskEntity?.ourAdverIsVertical=="1"){

                    startActivityForResult<HpcAdActivity>(REQUESTCODE ,"from" to "1","entity" to taskEntity)
                }else if(taskEntity?.ourAdverIsVertical=="2"){
                    startActivityForResult<HpcLandAdActivity>(REQUESLANDTCODE ,"from" to "1","entity" to taskEntity)

                }

            }
        }catch (e: Exception){
            LogUtil.i(TAG,"freeTask complete:false 5")
            jsHandler?.complete(("true"))
            completHandlerType = ""
            LogUtil.e(TAG, e.message, e)
        }
    }
}

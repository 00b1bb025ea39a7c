/*
 * Handles a connect click from the web page by storing any "connectentity" from the message on the
 * WebActivity and then running a token check. Once the check passes, it either reopens a WebRTC
 * connection already in progress or asks the presenter for a free connection with the entity's
 * goodsCode. That request waits for ping results from the connection service binder. When none
 * exist yet, a one-second Flowable polls for them, and its disposable is kept in
 * activity.mdisposable so the poll can stop itself. activity.isConnecting is set before each
 * presenter call, and later clicks return early while it is set.
 */
package net.dalmefen.activity.web

import com.alibaba.fastjson.JSON
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.isNullOrEmpty
import org.jetbrains.anko.intentFor

internal class ConnectClickAction(private val msg: Any, private val activity: WebActivity) : Function0<Unit> {
    override fun invoke() {
        val json = JSON.parseObject(msg.toString())
        if (json.containsKey("connectentity")) {
            // Stored on the activity so that both the goodsCode read below and later clicks use
            // the latest message. Without the key, the previous entity stays.
            activity.connectentity = json.getObject("connectentity", Connectentity::class.java)
        }
        if (activity.checkToken()) {
            // A live WebRTC session takes priority: its screen is brought up instead of starting
            // another connection.
            if (WebRtcConnectActivity.isWebrtcConecting) {
                activity.startActivity(activity.intentFor<WebRtcConnectActivity>())
                return
            }
            if (activity.isConnecting) {
                return
            }
            // isNullOrEmpty covers both a null binder and an empty result list.
            if (ConnectServiceManger.binder?.getPingResults().isNullOrEmpty()) {
                // Poll every second until ping results arrive, giving up after 10 tries
                activity.mpingCount = 0
                activity.mdisposable = Flowable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop().observeOn(Schedulers.newThread()).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        LogUtil.d(
                            "Connect",
                            "${ConnectServiceManger.binder?.getPingResults()?.isNotEmpty()}"
                        )
                        // Each tick checks again. For example, if results appear on the third
                        // tick, the else branch requests the connection and disposes the poll.
                        if (ConnectServiceManger.binder?.getPingResults().isNullOrEmpty()) {
                            activity.mpingCount++
                            if (activity.mpingCount >= 10) {
                                // After ten empty ticks, a connection is requested only when
                                // LoginManager.pingResult is also empty; otherwise polling just
                                // stops with no request.
                                if (LoginManager.pingResult.isNullOrEmpty()) {
                                    activity.isConnecting = true
                                    activity.presenter.freeConnectionUse(
                                        goodsCode = activity.connectentity?.goodsCode
                                    )
                                }
                                activity.mdisposable?.dispose()
                            }
                        } else {
                            activity.isConnecting = true
                            activity.presenter.freeConnectionUse(
                                goodsCode = activity.connectentity?.goodsCode
                            )
                            activity.mdisposable?.dispose()
                        }
                    }, Consumer {
                    })
            } else {
                activity.isConnecting = true
                activity.presenter.freeConnectionUse(
                    goodsCode = activity.connectentity?.goodsCode
                )
            }
        }
    }
}

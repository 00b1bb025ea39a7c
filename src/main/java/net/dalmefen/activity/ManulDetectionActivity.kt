/*
 * Shows the active network's kind and, on request, pings the gateway of its default route and
 * prints the reply. startDetection finds the gateway, disables the start button and runs
 * PingNet.ping on an io thread. The entity comes back on the main thread, where the success branch
 * and the error branch both enable the button again. pingDisposable is the state these methods
 * share: each start replaces it and onDestroy disposes it.
 */
package net.dalmefen.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import net.dalmefen.R
import net.dalmefen.entity.PingNetEntity
import net.dalmefen.utils.PingNet
import net.dalmefen.utils.onClick

/**
 * 手动网络检测: shows the kind of network and, on request, pings the network's gateway and shows
 * the replies, as the stream's own statistics do.
 */
class ManulDetectionActivity : AppCompatActivity() {

    /**
     * Subscription of the ping in flight, or null before the first start; disposing it drops a
     * reply that has not arrived yet.
     */
    private var pingDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manuldetection)
        findViewById<TextView>(R.id.manul_back).onClick { finish() }
        // Read once when the screen opens, so a network change while it stays open is not shown
        // here.
        findViewById<TextView>(R.id.manul_nettype).text = netTypeName()
        findViewById<Button>(R.id.manul_start).onClick { startDetection() }
    }

    private fun connectivity() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun netTypeName(): String {
        // No active network, or no capabilities for it, gives "无网络". The when checks Wi-Fi first,
        // so a network that reports both Wi-Fi and cellular transport shows as "wifi".
        val caps = connectivity().let { it.getNetworkCapabilities(it.activeNetwork) } ?: return "无网络"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "移动网络"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "有线网络"
            else -> "其他网络"
        }
    }

    /** The gateway of the active network's default route, or null without one. */
    private fun gateway(): String? = connectivity().let { it.getLinkProperties(it.activeNetwork) }
        ?.routes?.firstOrNull { it.isDefaultRoute && it.gateway != null }?.gateway?.hostAddress

    private fun startDetection() {
        val result = findViewById<TextView>(R.id.manul_result)
        val button = findViewById<Button>(R.id.manul_start)
        val host = gateway()
        // Without a gateway nothing is pinged and the button stays enabled, so the user can try
        // again.
        if (host == null) {
            result.text = "未检测到网关，请检查网络连接"
            return
        }
        button.isEnabled = false
        result.text = "正在检测 $host …"
        pingDisposable?.dispose()
        pingDisposable = Flowable.fromCallable { PingNet.ping(PingNetEntity(host, 4, 3, StringBuffer())) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                button.isEnabled = true
                // isResult picks the heading; the buffer's text is shown in both cases.
                result.text = if (it.isResult) "网络延迟：${it.pingTime}\n\n${it.resultBuffer}" else "检测失败\n\n${it.resultBuffer}"
            }, {
                button.isEnabled = true
                // An exception thrown by the ping arrives here instead of an entity.
                result.text = "检测失败：${it.message}"
            })
    }

    override fun onDestroy() {
        pingDisposable?.dispose()
        super.onDestroy()
    }
}

package net.dalmefen.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Starts the Pangle ad SDK once (at the app's start, or late where an ad is asked for first) and
 * hands out its manager; get() throws while the SDK has not been started.
 */
object TTAdManagerHolder {

    fun init(context: Context) {
        TTAdSdk.init(context, TTAdConfig.Builder().appId("YOUR_TT_APP_ID").build())
    }

    fun get(): TTAdManager = TTAdSdk.getAdManager()
}

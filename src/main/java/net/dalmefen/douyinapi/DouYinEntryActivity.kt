/*
 * Receives callbacks from the Douyin open SDK. onCreate builds the API object and passes the
 * launching intent to it, with this activity as the handler. The SDK then calls onReq, onResp or
 * onErrorIntent.
 */
package net.dalmefen.douyinapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.ShareToContact
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

class DouYinEntryActivity : Activity(), IApiEventHandler {
    var douYinOpenApi: DouYinOpenApi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        douYinOpenApi = DouYinOpenApiFactory.create(this)
        douYinOpenApi?.handleIntent(this.intent, this)
    }

    override fun onReq(req: BaseReq?) {}
    override fun onResp(resp: BaseResp) {
        // Only a share-to-contact response closes the activity; other responses and error intents
        // leave it open.
        if (resp is ShareToContact.Response) {
            val response = resp
            finish()
        }
    }

    override fun onErrorIntent(intent: Intent?) {}
}

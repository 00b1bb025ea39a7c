package net.dalmefen.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType

/**
 * The screen WeChat returns to after a login/bind request or a share (the WeChat SDK opens
 * `<package>.wxapi.WXEntryActivity`). It shows nothing: it hands the reply on and closes.
 *
 * SHARE_STATE tells what the reply belongs to; the caller sets it before it asks WeChat:
 * 0 = login or bind (the auth code goes out as Event(6, code), which LoginActivity and
 * AccountBindActivity take), 1 = a share (a toast says how it went; a done share also goes out as
 * Event(EVENT_SHARESUCCESS), a cancelled or failed one as Event(EVENT_SHARECANCEL), which the web
 * page that asked for it waits for).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        @JvmField
        var SHARE_STATE = 0
    }

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Consts.APP_ID_WX, false)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        // An intent that did not come from WeChat is not handled and the screen just closes.
        val handled = try {
            api?.handleIntent(intent, this) ?: false
        } catch (e: Exception) {
            false
        }
        if (!handled) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            if (SHARE_STATE == 0) {
                // Login / bind: only a granted auth carries a code on.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp is SendAuth.Resp && !resp.code.isNullOrBlank()) {
                    EventManager.sendEvent(Event(EventType.EVENT_WXREQSUCCESS, resp.code))
                } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    say(R.string.wx_auth_denied)
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    say(R.string.wx_auth_cancel)
                }
            } else {
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        say(R.string.share_success)
                        EventManager.sendEvent(Event(EventType.EVENT_SHARESUCCESS))
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        say(R.string.wx_share_cancel)
                        EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
                    }
                    else -> {
                        say(R.string.wx_share_failed)
                        EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
                    }
                }
            }
        }
        finish()
    }

    private fun say(text: Int) {
        Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}

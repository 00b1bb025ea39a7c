/*
 * Exposes getToken to Hummer scripts under the component name JsBridge; the JS callback receives
 * LoginManager's current token.
 */
package net.dalmefen.activity.mynetdisk

import com.didi.hummer.annotation.Component
import com.didi.hummer.annotation.JsMethod
import com.didi.hummer.core.engine.JSCallback
import net.dalmefen.application.LoginManager

@Component(value = "JsBridge")
class JsBridge {
    companion object {
        @JsMethod("getToken")
        fun getToken(callback: JSCallback) {
            callback.call(LoginManager.token)
        }
    }
}

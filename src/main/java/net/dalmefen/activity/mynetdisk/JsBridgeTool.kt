package net.dalmefen.activity.mynetdisk

import com.didi.hummer.annotation.Component
import com.didi.hummer.annotation.JsMethod
import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.render.component.view.BaseInvoker
import net.dalmefen.application.LoginManager

/**
 * Exposed to the net-disk JS page as "JsBridgeTool" (see HummerRegister$$Honpc): the login token,
 * the status bar height and a count the page keeps.
 */
@Component("JsBridgeTool")
class JsBridgeTool {
    var count: Int = 0

    @JsMethod("getToken")
    fun getToken(): String = LoginManager.token

    @JsMethod("getStatusBarHeight")
    fun getStatusBarHeight(): Int = LoginManager.appBarHeight
}

/** Routes the JS calls of JsBridgeTool, as Hummer's annotation compiler would generate it. */
class `JsBridgeTool$$Invoker` : BaseInvoker<JsBridgeTool>() {
    override fun createInstance(jsValue: JSValue?, params: Array<out Any?>?): JsBridgeTool = JsBridgeTool()

    override fun getName(): String = "JsBridgeTool"

    override fun invoke(instance: JsBridgeTool?, methodName: String, params: Array<out Any?>?): Any? {
        val args = params ?: emptyArray()
        return when (methodName) {
            "getToken" -> instance?.getToken()
            "getStatusBarHeight" -> instance?.getStatusBarHeight()
            "setCount" -> {
                instance?.count = (args.getOrNull(0) as? Number)?.toInt() ?: 0
                null
            }
            "getCount" -> instance?.count
            else -> null
        }
    }
}

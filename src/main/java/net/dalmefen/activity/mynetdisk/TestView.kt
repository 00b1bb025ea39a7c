package net.dalmefen.activity.mynetdisk

import com.didi.hummer.annotation.Component
import com.didi.hummer.annotation.JsMethod
import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.render.component.view.BaseInvoker
import net.dalmefen.utils.LogUtil

/**
 * Exposed to JS as "TestView" (see HummerRegister$$Honpc): holds the text the page sets and logs
 * layout requests.
 */
@Component("TestView")
class TestView {
    var text: String? = null

    @JsMethod("layout")
    fun layout() {
        LogUtil.i("TestView", "layout text:$text")
    }
}

/** Routes the JS calls of TestView, as Hummer's annotation compiler would generate it. */
class `TestView$$Invoker` : BaseInvoker<TestView>() {
    override fun createInstance(jsValue: JSValue?, params: Array<out Any?>?): TestView = TestView()

    override fun getName(): String = "TestView"

    override fun invoke(instance: TestView?, methodName: String, params: Array<out Any?>?): Any? {
        when (methodName) {
            "setText" -> instance?.text = params?.getOrNull(0)?.toString()
            "layout" -> instance?.layout()
        }
        return null
    }
}

package net.dalmefen.activity.mynetdisk

import com.didi.hummer.annotation.Component
import com.didi.hummer.annotation.JsMethod
import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.render.component.view.BaseInvoker
import net.dalmefen.utils.LogUtil

/**
 * Exposed to JS as "TestExportStaticModel" (see HummerRegister$$Honpc): a static message and a
 * static log call.
 */
@Component("TestExportStaticModel")
class TestExportStaticModel {
    companion object {
        @JvmStatic
        var msg: String? = null

        @JvmStatic
        @JsMethod("log")
        fun log(text: String?) {
            LogUtil.i("TestExportStaticModel", "$text")
        }
    }
}

/** Routes the JS calls of TestExportStaticModel, as Hummer's annotation compiler would generate it. */
class `TestExportStaticModel$$Invoker` : BaseInvoker<TestExportStaticModel>() {
    override fun createInstance(jsValue: JSValue?, params: Array<out Any?>?): TestExportStaticModel = TestExportStaticModel()

    override fun getName(): String = "TestExportStaticModel"

    override fun invoke(instance: TestExportStaticModel?, methodName: String, params: Array<out Any?>?): Any? {
        val arg = params?.getOrNull(0)
        return when (methodName) {
            "setMsg" -> { TestExportStaticModel.msg = arg?.toString(); null }
            "getMsg" -> TestExportStaticModel.msg
            "log" -> { TestExportStaticModel.log(arg?.toString()); null }
            else -> null
        }
    }
}

package net.dalmefen.activity.mynetdisk

import com.didi.hummer.annotation.Component
import com.didi.hummer.annotation.JsMethod
import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.render.component.view.BaseInvoker
import net.dalmefen.utils.LogUtil

/**
 * Exposed to JS as "TestExportModel" (see HummerRegister$$Honpc): values of each kind that the page
 * sets and reads back, and doFunc, which logs what it is given.
 */
@Component("TestExportModel")
class TestExportModel {
    var floatValue: Float = 0f
    var mapValue: Map<*, *>? = null
    var listValue: List<*>? = null
    var modelValue: Any? = null

    @JsMethod("doFunc")
    fun doFunc(vararg args: Any?): Any? {
        LogUtil.i("TestExportModel", "doFunc ${args.contentToString()}")
        return null
    }
}

/** Routes the JS calls of TestExportModel, as Hummer's annotation compiler would generate it. */
class `TestExportModel$$Invoker` : BaseInvoker<TestExportModel>() {
    override fun createInstance(jsValue: JSValue?, params: Array<out Any?>?): TestExportModel = TestExportModel()

    override fun getName(): String = "TestExportModel"

    override fun invoke(instance: TestExportModel?, methodName: String, params: Array<out Any?>?): Any? {
        val args = params ?: emptyArray()
        val arg = args.getOrNull(0)
        return when (methodName) {
            "setFloatValue" -> { instance?.floatValue = (arg as? Number)?.toFloat() ?: 0f; null }
            "getFloatValue" -> instance?.floatValue
            "setMapValue" -> { instance?.mapValue = arg as? Map<*, *>; null }
            "getMapValue" -> instance?.mapValue
            "setListValue" -> { instance?.listValue = arg as? List<*>; null }
            "getListValue" -> instance?.listValue
            "setModelValue" -> { instance?.modelValue = arg; null }
            "getModelValue" -> instance?.modelValue
            "doFunc" -> instance?.doFunc(*args)
            else -> null
        }
    }
}

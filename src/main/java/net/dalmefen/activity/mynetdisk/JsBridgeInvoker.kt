/*
 * Hummer invoker registered under the same name, JsBridge. createInstance builds a new JsBridge on
 * each call and ignores its arguments, and invoke returns null for any method name.
 */
package net.dalmefen.activity.mynetdisk

import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.render.component.view.BaseInvoker

class `JsBridge$$Invoker`: BaseInvoker<JsBridge>() {
    override fun createInstance(jsValue: JSValue?, params: Array<out Any?>?): JsBridge {
        return JsBridge()
    }

    override fun getName(): String {
        return "JsBridge"
    }

    override fun invoke(instance: JsBridge?, methodName: String, params: Array<out Any?>?): Any? {
        return null
    }

}

/*
 * Wraps a response: repData holds the typed payload, and repCode, success and error stay null
 * until set.
 */
package net.dalmefen.view.verification.model

class Input<T> {
    /**
     * 响应数据,此类为一个自定义对象
     */
    var repData: T? = null

    /**
     * 响应码,OK:正常，其他均为异常
     */
    var repCode: String? = null

    /**
     * 请求是否处理成功
     */
    var success: Boolean? = null

    /**
     * 请求是否出现异常
     */
    var error: Boolean? = null
}

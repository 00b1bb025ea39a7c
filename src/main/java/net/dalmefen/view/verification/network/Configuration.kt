package net.dalmefen.view.verification.network

/**
 * Process-wide mutable token shared by all callers. It stays empty until assigned.
 */
object Configuration {
    //自定义参数 配置区
    //前端配置参数
    var token: String = ""
}

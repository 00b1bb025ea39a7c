package net.dalmefen.utils

import android.content.Context
import wendu.dsbridge.DWebView

/** Hands out the web views of the in-stream panels, built on the application context. */
class WebViewPool private constructor() {

    fun getWebView(context: Context): DWebView = DWebView(context.applicationContext)

    companion object {
        private val pool = WebViewPool()

        @JvmStatic
        fun getInstance(): WebViewPool = pool
    }
}

/*
 * A DWebView subclass that stays usable on devices without a system WebView when the over-scroll
 * mode is set.
 */
package net.dalmefen.activity.web

import android.content.Context
import android.util.AttributeSet

import wendu.dsbridge.DWebView

open class CusWebView(context: Context, attributeSet: AttributeSet? = null) :
    DWebView(context, attributeSet) {
    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        }catch (e:Exception){
            // Only the "No WebView installed" provider failure is printed and swallowed. Any other
            // exception is rethrown unchanged.
            if (e.message?.contains("Failed to load WebView provider: No WebView installed")==true)
                e.printStackTrace()
            else throw e
        }
    }
}

/*
 * Opens a web page over a fully transparent background, with the using and queue floats turned
 * off, and leaves the rest to WebActivity.
 */
package net.dalmefen.activity.web

import android.graphics.Color
import android.os.Bundle

/**
 * @desc 透明H5页面
 */
open class ComTransWeb_V_Activity : WebActivity() {

    override val TAG = ComTransWeb_V_Activity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        setBackgroundColor(Color.parseColor("#00000000"))
        super.onCreate(savedInstanceState)
    }

    override var isNeedShowUsingFloat = false

    override var isNeedShowQueueFloat = false
}

/*
 * Debug overlay that inflates a panel layout into itself and shows a mouse status number and, when
 * one is given, a mouse image.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import net.dalmefen.R

class TestPanel(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {


    private val TAG = "TestPanel"

    init {
        // Inflating with this as root makes the layout's views children of the panel, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_testpanel,this)
        post {

        }
    }

    /**
     * The status text is set on every call, but the image changes only for a non-null bitmap, so
     * passing null keeps the last image shown.
     */
    fun mouseStatusChanged(
    status: Int,
    decodedByte :Bitmap?
    ) {
        (findViewById<TextView>(R.id.text_mouse_status)).text = status.toString()
        decodedByte?.let {
            findViewById<ImageView>(R.id.test_panel_mouseimg).setImageBitmap(decodedByte)

        }
    }
}

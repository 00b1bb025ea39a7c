// Stand-in for the QR scanner screen: scanning needs a camera, which this device stand-in has none of.
package net.dalmefen.google.zxing.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The scan-to-log-in screen of the My tab. With no camera it says so and offers a way back; it
 * reads no code and so starts no login confirmation.
 */
class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
        }
        root.addView(TextView(this).apply {
            text = "当前设备没有可用的摄像头，无法扫码"
            setTextColor(Color.WHITE)
            textSize = 16f
            gravity = Gravity.CENTER
        })
        root.addView(Button(this).apply {
            text = "返回"
            setOnClickListener { finish() }
        })
        setContentView(root)
    }
}

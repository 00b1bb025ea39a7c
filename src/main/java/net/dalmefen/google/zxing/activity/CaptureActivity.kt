package net.dalmefen.google.zxing.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import net.dalmefen.activity.my.capture.CaptureConfirmActivity

/**
 * The QR scanner of the My tab: shows the camera's preview, reads each preview frame with ZXing
 * and hands the first code found to the login confirmation as "scanResult".
 */
class CaptureActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(SurfaceView(this).apply { holder.addCallback(this@CaptureActivity) })
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    /** The preview starts, or restarts, once the surface has its size. */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val camera = camera ?: Camera.open()?.also { camera = it } ?: return
        camera.stopPreview()
        camera.setPreviewDisplay(holder)
        camera.setPreviewCallback(this)
        camera.startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) = release()

    /** A frame is in the preview's format (NV21), whose first plane is the picture's luminance. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            return
        }
        release()
        startActivity(Intent(this, CaptureConfirmActivity::class.java).putExtra("scanResult", result.text))
        finish()
    }

    private fun release() {
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }
}

package net.dalmefen.google.zxing.encoding

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Makes the QR codes that the app shows and shares (invite codes, share posters) with ZXing.
 */
object EncodingHandler {

    /**
     * A square black-on-white QR code of [str] with sides of [widthAndHeight] pixels. Empty content
     * has no code, so it gives a plain white square of that size.
     */
    @JvmStatic
    fun createQRCode(str: String?, widthAndHeight: Int): Bitmap {
        val size = widthAndHeight.coerceAtLeast(1)
        val pixels = IntArray(size * size) { Color.WHITE }
        if (!str.isNullOrEmpty()) {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (matrix.get(x, y)) pixels[y * size + x] = Color.BLACK
                }
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}

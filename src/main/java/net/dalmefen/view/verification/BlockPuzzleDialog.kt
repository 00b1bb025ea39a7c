package net.dalmefen.view.verification

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.example.verificationcodedemo.utils.ImageUtil
import net.dalmefen.R
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.activity.web.LoginListener
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The sliding-puzzle captcha. The screen asks for a puzzle through [LoginListener.getslideGeyPic]
 * and hands it back with [loadCaptcha]; the user slides the piece into its hole, the dialog sends
 * the position through [LoginListener.getslideCheckPic], and [checkCaptchaResult] gets the
 * server's answer. A pass gives [OnResultsListener.onResultsClick] the token and position (the
 * "captchaVerification" the next request carries) and closes the dialog; a miss loads a new puzzle.
 */
class BlockPuzzleDialog(context: Context) : Dialog(context, R.style.MyCommonDialog) {

    interface OnResultsListener {
        fun onResultsClick(result: String)
    }

    private var loginListener: LoginListener? = null
    private var onResultsListener: OnResultsListener? = null

    private var token: String = ""
    private var secretKey: String = ""

    private lateinit var bgView: ImageView
    private lateinit var pieceView: ImageView
    private lateinit var slider: SeekBar
    private lateinit var tipsView: TextView

    fun setLoginListener(listener: LoginListener) {
        loginListener = listener
    }

    fun setOnResultsListener(listener: OnResultsListener) {
        onResultsListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coreb_dialog_block_puzzle)
        setCanceledOnTouchOutside(false)
        bgView = findViewById(R.id.block_puzzle_bg)
        pieceView = findViewById(R.id.block_puzzle_piece)
        slider = findViewById(R.id.block_puzzle_slider)
        tipsView = findViewById(R.id.block_puzzle_tips)
        findViewById<View>(R.id.block_puzzle_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.block_puzzle_refresh).setOnClickListener { loginListener?.getslideGeyPic() }
        slider.max = SLIDER_MAX
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                pieceView.translationX = pieceOffset(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tipsView.text = ""
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                sendPosition(seekBar.progress)
            }
        })
    }

    /** Shows the puzzle of [checkBean] and puts the piece back at the start. */
    fun loadCaptcha(checkBean: CheckBean) {
        if (!isCreated()) create()
        val data = checkBean.repData ?: return
        token = data.token ?: ""
        secretKey = data.secretKey ?: ""
        decode(data.originalImageBase64)?.let { bgView.setImageBitmap(it) }
        decode(data.jigsawImageBase64)?.let { pieceView.setImageBitmap(it) }
        slider.progress = 0
        pieceView.translationX = 0f
        slider.isEnabled = true
        tipsView.text = context.getString(R.string.coreb_block_puzzle_tip)
    }

    /**
     * The server's answer to the position sent. Passing ("0000" or a true result) reports
     * token---{"x":..,"y":5.0}, encrypted with the puzzle's key when it has one.
     */
    fun checkCaptchaResult(checkBean: CheckBean, pointStr: String) {
        if (checkBean.repCode == SUCCESS_CODE || checkBean.repData?.result == true) {
            tipsView.text = context.getString(R.string.coreb_block_puzzle_pass)
            val verification = encrypt("$token---$pointStr", secretKey)
            dismiss()
            onResultsListener?.onResultsClick(verification)
        } else {
            tipsView.text = context.getString(R.string.coreb_block_puzzle_fail)
            loginListener?.getslideGeyPic()
        }
    }

    private fun sendPosition(progress: Int) {
        slider.isEnabled = false
        val pointStr = pointJson(pieceOffset(progress), bgView.width)
        loginListener?.getslideCheckPic("blockPuzzle", encrypt(pointStr, secretKey), token, pointStr)
    }

    private fun pieceOffset(progress: Int): Float {
        val travel = (bgView.width - pieceView.width).coerceAtLeast(0)
        return travel * progress / SLIDER_MAX.toFloat()
    }

    private fun isCreated() = ::bgView.isInitialized

    private fun decode(base64: String?): android.graphics.Bitmap? =
        if (base64.isNullOrEmpty()) null else ImageUtil.base64ToBitmap(base64.substringAfter("base64,"))

    companion object {
        const val SUCCESS_CODE = "0000"
        private const val SLIDER_MAX = 1000

        /** The server measures the picture as 310 px wide; the offset is scaled to that. */
        const val BASE_WIDTH = 310f

        fun pointJson(offsetPx: Float, shownWidth: Int): String {
            val x = if (shownWidth > 0) offsetPx * BASE_WIDTH / shownWidth else offsetPx
            return String.format(Locale.US, "{\"x\":%.1f,\"y\":5.0}", x)
        }

        /** AES/ECB/PKCS5 in base64 with [key]; the plain text when there is no usable key. */
        fun encrypt(plain: String, key: String): String {
            if (key.isEmpty()) return plain
            return try {
                val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
                Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
            } catch (e: Exception) {
                plain
            }
        }
    }
}

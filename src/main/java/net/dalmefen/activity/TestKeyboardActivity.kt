/*
 * Test screen for SVGA animations and a multipart upload. onCreate makes the status bar
 * translucent, puts the window in fullscreen immersive mode, enables SVGA logging and creates the
 * shared SVGAParser before any button can use it. The network button decodes an animation from the
 * typed address and plays it from frame 0 in svgaimageview. The upload button posts two PNG files
 * from app storage to the upFileStr endpoint.
 */
package net.dalmefen.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger

import java.io.File
import java.net.MalformedURLException
import java.net.URL

import net.dalmefen.R
import net.dalmefen.entity.ComResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick

class TestKeyboardActivity : AppCompatActivity() {
    val TAG = this.javaClass.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_keyboard)
        setStatusBar(false, true)
        configWindow()

        SVGALogger.setLogEnabled(true)
        // decodeFromURL is called through a safe call, so it does nothing unless the parser has
        // been created here first.
        parser = SVGAParser(this)
        findViewById<Button>(R.id.svgalocalbtn).onClick {
        }

        findViewById<Button>(R.id.svganetworkbtn).onClick {
            // Stops any running animation before the next one is decoded.
            findViewById<SVGAImageView>(R.id.svgaimageview).stopAnimation()
            var url =
                findViewById<EditText>(R.id.svgalinket).text.toString()
            // A blank field falls back to the sample URL. Text that is not a valid URL is logged
            // and ignored.
            if (url.isBlank()) {
                url =
                    "https://files.example/svga/sample.svga"
            }
            // The URL constructor throws for text without a protocol, such as "abc";
            // return@onClick then leaves only this click handler.
            val parsedUrl = try {
                URL(url)
            } catch (e: MalformedURLException) {
                LogUtil.i(TAG, "svga invalid url $url")
                return@onClick
            }
            // Decoding runs asynchronously; the result comes back through onComplete or onError.
            parser?.decodeFromURL(parsedUrl, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    LogUtil.i(TAG, "svga complete $videoItem")
                    findViewById<SVGAImageView>(R.id.svgaimageview).apply {
                        setVideoItem(videoItem)
                        // Jumps to frame 0 and, because the second argument is true, starts
                        // playing from there.
                        stepToFrame(0, true)
                    }
                }

                override fun onError() {
                    LogUtil.i(TAG, "svga error")
                }
            })
        }

        findViewById<Button>(R.id.uploadsvganetworkbtn).onClick {
            uploadsvga()
        }
    }

    private fun uploadsvga() {
        val svga_1 = File("${this@TestKeyboardActivity.filesDir}/second.svga")
        // Both PNGs are read from the app's private files directory and sent together under the
        // multipart field "files".
        val svgalist = listOf(
            File("${this@TestKeyboardActivity.filesDir}/uuid_1.png"),
            File("${this@TestKeyboardActivity.filesDir}/uuid_2.png")
        )

        // The uuid parameter is the current time in milliseconds as a decimal string; addMac
        // builds the final parameter set from it.
        val infoPost = addMac("uuid" to System.currentTimeMillis().toString())

        // tag(this) allows OkGo to cancel the request by this tag; JsonCallback parses the
        // response into ComResult<String>, and both overrides only call super.
        OkGo.post<ComResult<String>>(Apis.getInterface("upFileStr"))
            .tag(this)
            .params(infoPost)
            .addFileParams("files", svgalist)
            .isMultipart(true)
            .execute(object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                }

            })
    }

    /**
     * With isImage true, fitsSystemWindows is left unset, so content draws under the translucent
     * status bar; isDark is passed on to StatusBarUtil.setStatusBarDarkTheme.
     */
    fun setStatusBar(isDark: Boolean, isImage: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        if (!isImage) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        }
        StatusBarUtil.setStatusBarDarkTheme(this, isDark)
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this null
     * does not overwrite the parser created there.
     */
    private var parser: SVGAParser? = null


    private fun configWindow() {
        if (Build.VERSION.SDK_INT >= 28) {//android 9.0
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            //                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 表示允许短边在刘海区域。

            window.attributes = lp
        }

        // Makes the window fullscreen and the navigation bar translucent.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        val decorView = window.decorView
        // Hides the navigation and status bars and lays content out beneath them; a swipe shows
        // them only briefly.
        val uiOptions = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//这里是用于隐藏虚拟按键
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                )
        decorView.systemUiVisibility = uiOptions

        LogUtil.i(TAG, "刷新率：${windowManager.defaultDisplay.refreshRate}")
    }
}

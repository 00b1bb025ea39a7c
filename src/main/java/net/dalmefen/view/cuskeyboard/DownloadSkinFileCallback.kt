/*
 * Drives the panel's skin download views through one file download. Before the request it shows
 * the downloading label and disables close. While bytes arrive it moves the progress bar, and on
 * completion it unpacks the archive and shows the use button. A failed download or unpack resets
 * the bar to 0, restores the download button, hides the use button and re-enables close. The
 * progress, error and response view updates run through runOnUiThread, while onBefore sets the
 * views directly.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File

import net.dalmefen.R
import net.dalmefen.utils.LogUtil

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.runOnUiThread

/**
 * The base FileCallBack saves the download as skinName inside destDir.
 */
internal class DownloadSkinFileCallback(
    private val skinName: String,
    private val panel: CusControllerPanel,
    private val skinEntity: SkinEntity,
    destDir: String,
) : FileCallBack(destDir, skinName) {
    /**
     * Swaps the download button for the downloading label, disables close for the length of the
     * download and shows the player's loading indicator.
     */
    override fun onBefore(request: Request?, id: Int) {
        super.onBefore(request, id)
        panel.findViewById<TextView>(R.id.ctrl_skin_download).visibility = View.GONE
        panel.findViewById<TextView>(R.id.ctrl_skin_downloading).visibility = View.VISIBLE
        panel.findViewById<TextView>(R.id.ctrl_skin_close).isEnabled = false
        panel.playerControl?.showLoading()
    }

    /**
     * Does not call super. It restores the pre-download views and hides the loading indicator.
     */
    override fun onError(call: Call, response: Response, e: Exception, id: Int) {
        LogUtil.i(panel.TAG, "下载失败 error:${e.message}")
        panel.context.runOnUiThread {
            panel.findViewById<ProgressBar>(R.id.ctrl_skin_download_progress).progress = 0
            panel.findViewById<TextView>(R.id.ctrl_skin_download).visibility = View.VISIBLE
            panel.findViewById<TextView>(R.id.ctrl_skin_downloading).visibility = View.GONE
            panel.findViewById<TextView>(R.id.ctrl_skin_use).visibility = View.GONE
            panel.findViewById<TextView>(R.id.ctrl_skin_close).isEnabled = true
            panel.playerControl?.hideLoading()
        }
    }

    /**
     * The progress value is a fraction, so 0.42 shows as 42 on the bar.
     */
    override fun inProgress(progress: Float, total: Long, id: Int) {
        super.inProgress(progress, total, id)
        LogUtil.i(panel.TAG, "progress：${(100 * progress).toInt()}")
        panel.context.runOnUiThread {
            panel.findViewById<ProgressBar>(R.id.ctrl_skin_download_progress).progress =
                (progress * 100).toInt()
        }
    }

    override fun onResponse(response: File, id: Int) {
        LogUtil.i(panel.TAG, "皮肤下载成功 ${response.absolutePath}")
        panel.playerControl?.hideLoading()
        // Unpacking reads the archive from this fixed path, not from response.absolutePath, so
        // destDir must point to the same folder. For example, skin id "7" and skinName "a.zip"
        // extract .../controllerskin/7/a.zip into .../controllerskin/7.
        val filePath = "${panel.context.filesDir}/dalmefen_skin/controllerskin/${skinEntity.id}/$skinName"
        val dirPath = "${panel.context.filesDir}/dalmefen_skin/controllerskin/${skinEntity.id}"
        try {
            panel.unzipSkinPackage(filePath, dirPath)
            panel.context.runOnUiThread {
                panel.findViewById<TextView>(R.id.ctrl_skin_download).visibility = View.VISIBLE
                panel.findViewById<TextView>(R.id.ctrl_skin_downloading).visibility = View.GONE
                panel.findViewById<TextView>(R.id.ctrl_skin_use).visibility = View.VISIBLE
                panel.findViewById<FrameLayout>(R.id.ctrl_skin_download_layout).visibility =
                    View.GONE
                panel.findViewById<TextView>(R.id.ctrl_skin_close).isEnabled = true
            }
        } catch (e: Exception) {
            LogUtil.e(panel.TAG, e.message, e)
            panel.context.runOnUiThread {
                panel.findViewById<ProgressBar>(R.id.ctrl_skin_download_progress).progress = 0
                panel.findViewById<TextView>(R.id.ctrl_skin_download).visibility = View.VISIBLE
                panel.findViewById<TextView>(R.id.ctrl_skin_downloading).visibility = View.GONE
                panel.findViewById<TextView>(R.id.ctrl_skin_use).visibility = View.GONE
                panel.findViewById<TextView>(R.id.ctrl_skin_close).isEnabled = true
            }
        }
    }
}

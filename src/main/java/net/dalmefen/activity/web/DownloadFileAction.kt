/*
 * Downloads a file whose link contains a name with a listed extension. A regex pulls the name out
 * of the URL, and any file of that name under dalmefen/download on external storage is deleted.
 * OkHttpUtils then fetches the URL into that folder through DownloadFileCallback, with the request
 * tagged by the activity. URLs with no match are ignored, and any exception is logged rather than
 * thrown.
 */
package net.dalmefen.activity.web

import android.os.Environment
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.dalmefen.utils.LogUtil

internal class DownloadFileAction(private val url: String,private val activity:WebActivity) : Function0<Unit> {
    override fun invoke() {
        try {
            val endWiths = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc"
            val p: Pattern = Pattern.compile("[\\w]+[\\.](" + endWiths + ")")
            val m: Matcher = p.matcher(url)
            if (m.find()) {
                val fileName = m.group()!!
                LogUtil.i(activity.TAG, "fileName:" + fileName)
                val file =
                    File(Environment.getExternalStorageDirectory().toString() + "/dalmefen/download/", fileName)
                // An earlier copy is removed so the download writes a fresh file under the same
                // name.
                if (file.exists()) {
                    file.delete()
                }
                OkHttpUtils
                    .get()
                    .url(url)
                    .tag(activity)
                    .build()
                    .execute(
                        DownloadFileCallback(
                            fileName, activity, Environment.getExternalStorageDirectory()
                                .toString() + "/dalmefen/download/"
                        )
                    )
            }
        } catch (e: Exception) {
            LogUtil.e(activity.TAG, e.message, e)
        }
    }
}

/*
 * xupdate calls showPrompt, which shows UpdateDialogFragment unless the fragment manager has
 * already saved its state, in which case the prompt is dropped. The dialog shows the version name
 * and release notes. "Later" closes it. "Update" starts the download through the proxy, shows
 * toasts when it starts and when it fails, and closes the dialog. Both buttons send the same
 * EVENT_UPDATECLOSE, so listeners can't tell the two choices apart.
 */
package net.dalmefen.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.listener.OnFileDownloadListener
import com.xuexiang.xupdate.proxy.IUpdatePrompter
import com.xuexiang.xupdate.proxy.IUpdateProxy
import java.io.File
import net.dalmefen.R
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toast

/** Offers a new version in the app's own dialog; confirming downloads and installs it. */
class CustomUpdatePrompter(private val fragmentManager: FragmentManager) : IUpdatePrompter {

    override fun showPrompt(updateEntity: UpdateEntity, updateProxy: IUpdateProxy) {
        // A fragment transaction after the state is saved would throw IllegalStateException, so
        // this prompt is skipped.
        if (fragmentManager.isStateSaved) return
        UpdateDialogFragment(updateEntity, updateProxy).show(fragmentManager, "update")
    }

    class UpdateDialogFragment() : DialogFragment() {
        private lateinit var entity: UpdateEntity
        private lateinit var proxy: IUpdateProxy

        /**
         * The fragment manager re-creates the dialog after a rotation or a restore through the
         * no-argument constructor, without its update; such a dialog closes in onCreateDialog.
         */
        constructor(entity: UpdateEntity, proxy: IUpdateProxy) : this() {
            this.entity = entity
            this.proxy = proxy
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A restored instance has no update, so it builds a plain dialog and closes it;
            // dismissAllowingStateLoss still works even if the state has been saved.
            if (!::entity.isInitialized) return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
            val view = View.inflate(requireContext(), R.layout.dialog_common_simple_title, null)
            view.findViewById<TextView>(R.id.title).text = "发现新版本 ${entity.versionName ?: ""}"
            view.findViewById<TextView>(R.id.content).text = entity.updateContent ?: ""
            view.findViewById<TextView>(R.id.cancel).apply {
                text = "以后再说"
                onClick {
                    dismiss()
                    EventManager.sendEvent(Event(EventType.EVENT_UPDATECLOSE))
                }
            }
            view.findViewById<TextView>(R.id.sure).apply {
                text = "立即更新"
                onClick {
                    // The proxy's context is read before the dialog closes, and the download
                    // listener keeps it for its toasts; a null context just skips them.
                    val context = proxy.context
                    proxy.startDownload(entity, object : OnFileDownloadListener {
                        override fun onStart() {
                            context?.toast("开始下载新版本")
                        }

                        override fun onProgress(progress: Float, total: Long) {}

                        override fun onCompleted(file: File?): Boolean = true

                        override fun onError(throwable: Throwable?) {
                            context?.toast("下载失败，请稍后重试")
                        }
                    })
                    // The download is started before the dialog closes, and it goes on after the
                    // dialog is gone.
                    dismiss()
                    EventManager.sendEvent(Event(EventType.EVENT_UPDATECLOSE))
                }
            }
            // The back key can't close the dialog, so only its two buttons can.
            isCancelable = false
            return AlertDialog.Builder(requireContext(), R.style.MyCommonDialog).setView(view).create()
        }
    }
}

/*
 * Bottom sheet that offers to save an image or cancel; choosing save closes the sheet and then
 * calls the listener given to its constructor. A companion flag shared by every instance makes
 * show return early while a sheet is pending or open, and dismissal or destruction clears it. A
 * sheet created without a listener closes itself as soon as its view exists.
 */
package net.dalmefen.fragment.story

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import net.dalmefen.R
import net.dalmefen.base.BaseSheetFragment
import net.dalmefen.utils.onClick

class ImageDownloadDialogFragment() :
    BaseSheetFragment<StoryContract.StoryView, StoryContract.StoryPresenter>(), StoryContract.StoryView {

    /**
     * Set only by the secondary constructor; onViewCreated checks isInitialized before any click
     * handler can read it.
     */
    lateinit var downloadListener: DownloadImageListener

    /**
     * The fragment manager re-creates the sheet after a rotation or a restore through the
     * no-argument constructor, without a listener; such a sheet closes in onViewCreated.
     */
    constructor(downloadListener: DownloadImageListener) : this() {
        this.downloadListener = downloadListener
    }

    override var presenter: StoryContract.StoryPresenter = StoryPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_download, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::downloadListener.isInitialized) return dismissAllowingStateLoss()
        onclick()
    }
    private fun onclick() {
        // The dismiss runs before the callback, so the sheet is already closing when the listener
        // starts its work.
        requireView().findViewById<RelativeLayout>(R.id.save_imagerl)?.onClick {
            dismissAllowingStateLoss()
            downloadListener.downloadimage()
        }
        requireView().findViewById<RelativeLayout>(R.id.save_imagecancle).onClick {
            dismissAllowingStateLoss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ImageDownloadDialogFragment.isShowing = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared here and in onDestroy, so the flag resets whether the user closes the sheet or
        // it is torn down with its host.
        ImageDownloadDialogFragment.isShowing = false
    }

    /**
     * 解决 show dialog 多次调用会重复显示的问题
     * 有时感觉显示不出对话框，有可能你调用过多次show了。
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (ImageDownloadDialogFragment.isShowing) {
            return
        }
        with(manager.beginTransaction()) {
            add(this@ImageDownloadDialogFragment, tag)
            // Allowing state loss lets this commit go through after the host has saved its state,
            // where a plain commit would throw.
            commitAllowingStateLoss()
            // The flag is set at commit time, before the sheet appears, so a second call made in
            // between also returns early.
            ImageDownloadDialogFragment.isShowing = true
        }
    }

    companion object {
        /**
         * Shared across instances, so two sheets shown through this show override never overlap.
         */
        var isShowing: Boolean = false
    }
}

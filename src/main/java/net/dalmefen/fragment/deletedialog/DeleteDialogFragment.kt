/*
 * Shows the fragment_videodelete layout as a bottom sheet that opens fully expanded with a
 * transparent container, and its delete_video_delete view closes it. show adds the fragment
 * through a transaction that tolerates state loss and uses isShowing to ignore repeat calls.
 * onDismiss clears that flag and calls onDestroy, which calls dismiss again inside a try, so a
 * failure there is only logged.
 */
package net.dalmefen.fragment.deletedialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.android.synthetic.main.fragment_videodelete.view.*

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

import org.jetbrains.anko.backgroundResource

class DeleteDialogFragment : BottomSheetDialogFragment() {
    private val TAG: String = "ShareDialogFragment"
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Set in show and cleared in onDismiss; while it is true, further show calls do nothing.
     */
    private var isShowing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        isShowing = false
        onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_videodelete, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onStart later replaces this behavior with the one from the container's layout params.
        sheetBehavior = BottomSheetBehavior.from(requireView().share_sheetbehavior_rl)
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        requireView().share_sheetbehavior.backgroundResource = R.drawable.bg_cor8_top_white
    }


    override fun onStart() {
        super.onStart()
        // The !! below assumes the dialog contains this sheet container.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val rootView = view!!
        // post runs after layout, so the parent's layout params and the sheet's measured height
        // are available.
        rootView.post {
            val parent = rootView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams


            sheetBehavior = params.behavior as BottomSheetBehavior<*>
            // The peek height equals the whole sheet's height, so even the collapsed state shows
            // all of it.
            sheetBehavior.peekHeight = bottomSheet!!.height
            parent.setBackgroundColor(Color.TRANSPARENT)


        }

        requireView().delete_video_delete.onClick {
            // Allowing state loss keeps a click after state saving from throwing.
            dismissAllowingStateLoss()

        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) return

        isShowing = true
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // A show call made after the state is saved does not throw here, but the added fragment
        // may be lost if the activity is recreated.
        ft.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            dismiss()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

}

/*
 * Asks the user to confirm an unfollow in a bottom sheet. The caller sets the listener and then
 * shows the sheet. Confirming calls the listener's updateAttention and then dismisses, while
 * cancel only dismisses. onViewCreated opens the sheet expanded and fills in the texts; once
 * layout is done, onStart sets the peek height and clears the container's background.
 */
package net.dalmefen.activity.focusfans

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.fragment.focusfansfans.UpdateAttentionListener
import net.dalmefen.utils.onClick

/**
 * Bottom sheet that confirms unfollowing from the focus and fans lists. Confirming hands over to
 * the listener, which sends the update; either button closes the sheet.
 */
class UpdataAttentionSheet : BottomSheetDialogFragment() {
    /**
     * Stays null if setUpdateAttentionListener is never called; confirming then only closes the
     * sheet.
     */
    private var updateAttentionListener: UpdateAttentionListener? = null

    companion object {
        @JvmStatic
        fun newInstance(): UpdataAttentionSheet = UpdataAttentionSheet()
    }

    fun setUpdateAttentionListener(listener: UpdateAttentionListener) {
        updateAttentionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style has to be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_focuschange, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BottomSheetBehavior.from(view.findViewById<LinearLayout>(R.id.focus_sheetbehavior)).state = BottomSheetBehavior.STATE_EXPANDED
        view.findViewById<TextView>(R.id.focus_title).text = getString(R.string.nofocussure)
        view.findViewById<TextView>(R.id.focus_sure).apply {
            text = getString(R.string.sure)
            onClick {
                // The listener runs before the dismiss, while the fragment is still attached.
                updateAttentionListener?.updateAttention()
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.focus_cancel).apply {
            text = getString(R.string.cancel)
            onClick { dismissAllowingStateLoss() }
        }
    }

    override fun onStart() {
        super.onStart()
        // A missing view skips the adjustment.
        val view = view ?: return
        // The dialog's sheet container peeks at the whole sheet and shows only this layout's paint.
        view.post {
            // post defers the work until after layout, so parent.height holds a measured size; a
            // parent that is not a View skips both steps.
            val parent = view.parent as? View ?: return@post
            ((parent.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>)?.peekHeight = parent.height
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}

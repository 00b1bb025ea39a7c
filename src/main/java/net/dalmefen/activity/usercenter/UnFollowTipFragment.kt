/*
 * Shows a bottom-sheet prompt to confirm an unfollow. The unfollow row runs the constructor
 * callback and then closes the sheet, and the cancel row only closes it. show adds the fragment
 * through its own transaction. onViewCreated expands the sheet held in the inflated layout.
 * onStart then posts work that swaps sheetBehavior for the dialog's own BottomSheetBehavior, sizes
 * its peek height and clears the parent background.
 */
package net.dalmefen.activity.usercenter

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.dalmefen.R
import net.dalmefen.base.BaseSheetFragmentImpl
import net.dalmefen.utils.onClick

class UnFollowTipFragment(val callBack: () -> Unit) : BaseSheetFragmentImpl() {

    /**
     * Holds the inner layout's behavior from onViewCreated until the posted block in onStart
     * replaces it with the dialog's behavior.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_unfollowtip, container)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Committing with state loss allowed lets the sheet open even after the host saved its
        // state, but then the add is not restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.unfollowtip_sheetbehavior))
        // Expanding at once shows the whole prompt without a collapsed step.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        setOnEvent()
    }

    private fun setOnEvent() {
        requireView().findViewById<TextView>(R.id.unfollowtip_cancel).onClick {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.unfollowtip_unfollow).onClick {
            // The callback runs before dismiss, so the caller acts while this fragment is still
            // attached.
            callBack()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        val bottomSheet =
            if (dialog == null) null else dialog.findViewById<View>(R.id.design_bottom_sheet)
        requireView().apply {
            // Posting waits for layout, when the view has a parent and the sheet has a measured
            // height.
            post {
                // The cast assumes the root view's direct parent carries CoordinatorLayout params
                // with a BottomSheetBehavior, otherwise it throws ClassCastException.
                val parentCoordinatorLayout = parent as View
                val parentBottomSheetBehavior =
                    (parentCoordinatorLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
                sheetBehavior = parentBottomSheetBehavior
                // Peeking at the full sheet height keeps the whole sheet visible when collapsed.
                // The !! throws if there is no dialog or no design_bottom_sheet view.
                sheetBehavior.peekHeight = bottomSheet?.height!!
                parentCoordinatorLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}

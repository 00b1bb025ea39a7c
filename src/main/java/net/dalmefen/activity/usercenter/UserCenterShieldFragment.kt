/*
 * Shows a bottom sheet offering to toggle shielding of a user or to report them. The label is
 * chosen from the isShield flag. The shield row calls back with 1 and the report row with 2, and
 * each then dismisses. Cancel only dismisses. Showing, expanding and adopting the dialog's
 * BottomSheetBehavior in onStart follow the same steps as the unfollow prompt.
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

/**
 * isShield is the user's current state. callBack receives an action code: 1 for toggling the
 * shield and 2 for reporting.
 */
class UserCenterShieldFragment(val isShield: Boolean, val callBack: (Int) -> Unit) :
    BaseSheetFragmentImpl() {

    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usershield, container)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.usershield_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // When isShield is true the row reads as the undo-shield label, otherwise as the shield
        // label, so the single action code 1 covers both directions.
        requireView().findViewById<TextView>(R.id.usershield_text)
            .setText(if (isShield) "解除屏蔽" else "屏蔽")
        setOnEvent()
    }

    private fun setOnEvent() {
        requireView().findViewById<TextView>(R.id.usershield_cancel).onClick {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.usershield_btn).onClick {
            // The code 1 does not say which direction to take, so the caller has to work that out
            // from its own shield state.
            callBack(1)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.usershield_report).onClick {
            // The callback runs before dismiss, so the caller acts while this fragment is still
            // attached.
            callBack(2)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        val bottomSheet =
            if (dialog == null) null else dialog.findViewById<View>(R.id.design_bottom_sheet)
        requireView().apply {
            // Posting waits for layout, so the parent exists and the dialog's sheet has its
            // measured height.
            post {
                val parentCoordinatorLayout = parent as View
                val parentBottomSheetBehavior =
                    (parentCoordinatorLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
                sheetBehavior = parentBottomSheetBehavior
                // Full-height peek keeps the sheet fully shown when collapsed. The !! throws if
                // there is no dialog or no design_bottom_sheet view.
                sheetBehavior.peekHeight = bottomSheet?.height!!
                parentCoordinatorLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}

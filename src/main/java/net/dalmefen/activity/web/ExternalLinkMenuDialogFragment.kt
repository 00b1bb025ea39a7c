/*
 * Shows a bottom sheet with three text options, each of which calls one method of the listener and
 * then closes the sheet. The listener comes only through the secondary constructor, and a sheet
 * without one dismisses itself. onViewCreated wires the clicks and expands the sheet. onStart
 * then, after layout, takes the behavior from the parent CoordinatorLayout, sets its peek height
 * to the sheet's measured height and clears the parent background. show adds the fragment in its
 * own transaction.
 */
package net.dalmefen.activity.web

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.utils.onClick

class ExternalLinkMenuDialogFragment() :
    BottomSheetDialogFragment() {

    lateinit var onExternaLinkMenuListener: OnExternaLinkMenuListener

    /**
     * The fragment manager re-creates the sheet after a rotation or a restore through the
     * no-argument constructor, without a listener; such a sheet closes in onViewCreated.
     */
    constructor(onExternaLinkMenuListener: OnExternaLinkMenuListener) : this() {
        this.onExternaLinkMenuListener = onExternaLinkMenuListener
    }

    private val TAG = "ExternalLinkMenuDialogFragment"

    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The null root means the layout params of the XML root are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_externallink, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning before any lookup means no click handler is wired, so the uninitialized
        // listener is never touched.
        if (!::onExternaLinkMenuListener.isInitialized) return dismissAllowingStateLoss()
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.externallink_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Dismissing with state loss allowed avoids an IllegalStateException when a tap arrives
        // after the host has saved its state.
        requireView().findViewById<TextView>(R.id.comshare).onClick {
            onExternaLinkMenuListener.comshare()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.publishtocommunity).onClick {
            onExternaLinkMenuListener.publishToCommunity()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.openbybrowser).onClick {
            onExternaLinkMenuListener.openByBrowser()
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        val design_bottom_sheet =
            this.dialog?.findViewById<View?>(R.id.design_bottom_sheet)
        val view = requireView()
        // Posting waits until the view is laid out, when the heights read below are measured
        // rather than zero.
        view.post {
            val parent = (view.parent as View)
            val bottomSheetBehavior =
                (parent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
            // This replaces the behavior set in onViewCreated with the one attached to the
            // parent's layout params.
            sheetBehavior = bottomSheetBehavior
            // peek height is the full height of the sheet, so it opens completely
            sheetBehavior.peekHeight = design_bottom_sheet!!.height
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun show(manager: FragmentManager) {
        // Committing with state loss allowed lets show run even after the host has saved state,
        // but such a sheet is not restored.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }
}

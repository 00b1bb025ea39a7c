/*
 * Shows a bottom-sheet confirmation for deleting a collected item. It is added through a
 * transaction that tolerates state loss, opens fully expanded, and reports the choice through the
 * constructor callback. Cancel only dismisses; confirm invokes the callback with 1 and then
 * dismisses. After start, a posted step re-reads the sheet behavior from the parent layout, sets
 * its peek height to the sheet's measured height and clears the container background.
 */
package net.dalmefen.fragment.my.collect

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
import net.dalmefen.R
import net.dalmefen.base.BaseSheetFragmentImpl
import net.dalmefen.utils.onClick

class CollectDeleteFragment
    (val callBack: (Int) -> Unit) :
    BaseSheetFragmentImpl() {

    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_collect_delete, container)
        return view
    }

    // Commits with state loss allowed, so calling show after the host has saved its state does not
    // throw.
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().apply {
            add(this@CollectDeleteFragment, tag)
            commitAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.collectdelete_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val collectDeleteCancel = requireView().findViewById<TextView>(R.id.collectdelete_cancel)
        collectDeleteCancel.onClick {
            dismiss()
        }
        val collectDeleteSure = requireView().findViewById<TextView>(R.id.collectdelete_sure)
        collectDeleteSure.onClick {
            callBack.invoke(1)
            dismiss()
        }

    }


    override fun onStart(){
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        requireView().run {
            // Posting defers the work until after layout, when the sheet container has been
            // measured and attached under its CoordinatorLayout parent.
            post {
                // Match the peek height to the sheet and clear the container background
                val parent = parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                // Replaces the behavior found in onViewCreated with the one attached to the
                // dialog's container.
                sheetBehavior = params.behavior as BottomSheetBehavior<*>
                sheetBehavior.peekHeight = bottomSheet?.height!!

                parent.setBackgroundColor(Color.TRANSPARENT)

            }

        }

    }
}

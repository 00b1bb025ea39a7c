/*
 * Shows a bottom sheet for choosing gender: the boy and girl rows send "1" or "0" through the
 * presenter, which closes the sheet through closeDialog when its request finishes, while cancel
 * dismisses at once. The layout's own behavior is expanded in onViewCreated, then onStart replaces
 * it with the dialog container's behavior once the view is laid out.
 */
package net.dalmefen.activity.my.personalcenter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.dalmefen.R
import net.dalmefen.activity.my.personalcenter.SexSheetContract.SexSheetPresenter
import net.dalmefen.activity.my.personalcenter.SexSheetContract.SexSheetView
import net.dalmefen.base.BaseSheetFragment
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

@Suppress("UNREACHABLE_CODE")
class SexSheet : BaseSheetFragment<SexSheetView, SexSheetPresenter>(), SexSheetView {
    private var sheetBehavior: BottomSheetBehavior<*>? = null

    override var presenter: SexSheetPresenter = SexSheetPresenterImpl()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sexsheet, container)
    }


    override fun closeDialog() {
        dismissAllowingStateLoss()
    }

    /**
     * Commits with state loss allowed, so showing after the host saved its state does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.sex_sheetbehavior))
        sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        setOnEvent()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val root = this@SexSheet.view!!
        // Posted so it runs after layout, when the sheet container has its parent
        // CoordinatorLayout params and a measured height.
        root.post {
            val parent = root.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // Peeking at the full sheet height shows the whole content; the !! throws if the
            // dialog or its design_bottom_sheet view is missing.
            sheetBehavior!!.peekHeight = bottomSheet?.height!!
            // Clears the container background so only the inflated layout's own background shows.
            parent.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    private fun setOnEvent() {
        requireView().findViewById<Button>(R.id.sex_cancel).onClick {
            XrEvent.addEvent("mine_Avatar_gender_cancel")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.sex_boy).onClick {
            XrEvent.addEvent("mine_Avatar_gender_boy")
            // The sheet stays open until the presenter calls closeDialog.
            presenter.addUserInfor("1")
        }
        requireView().findViewById<TextView>(R.id.sex_girl).onClick {
            XrEvent.addEvent("mine_Avatar_gender_girl")
            presenter.addUserInfor("0")
        }
    }


    companion object {
        @JvmStatic
        fun newInstance() = SexSheet()

    }
}

/*
 * Shows a bottom-sheet prompt to unfollow one user, with their nickname and their username
 * prefixed by "@". Tapping the button runs the caller's callBack and then closes the sheet. show
 * adds the fragment in a transaction committed with state loss allowed, so it does not throw after
 * state is saved. onViewCreated fills the views and expands the sheet at once. onStart then waits
 * for layout, takes the behavior of the sheet's container, and sets its peek height to that
 * container's height.
 */
package net.dalmefen.activity.usercenter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.dalmefen.R
import net.dalmefen.base.BaseSheetFragmentImpl
import net.dalmefen.utils.onClick

class UserCenterUnfollowFragment(val nickName: String, val username: String, val callBack: () -> Unit) : BaseSheetFragmentImpl() {

    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_usercenter_unfollowtip, container)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first behavior comes from the inner LinearLayout and is expanded right away; onStart
        // later replaces sheetBehavior with the container's behavior.
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.usercenter_unfollowtip_sheetbehavior) as LinearLayout).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        requireView().findViewById<TextView>(R.id.usercenter_unfollow_nickname).text = nickName
        // For example, a username of "abc" is shown as "@abc".
        requireView().findViewById<TextView>(R.id.usercenter_unfollow_username).text = "@${username}"
        setOnEvent()
    }

    private fun setOnEvent() {
        requireView().findViewById<RelativeLayout>(R.id.usercenter_unfollow_btn).onClick {
            // The callback runs before dismiss, so the caller acts while the sheet is still
            // attached.
            callBack()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        var bottomSheetDialog: View? = null
        val dialog = dialog
        if (dialog != null) {
            // This lookup runs before the post, so the posted block uses the container found here.
            bottomSheetDialog = dialog.findViewById(R.id.design_bottom_sheet)
        }
        requireView().run {
            // post runs after layout, so the container's height has been measured when it is read.
            post {
                val parent = this.parent as View
                val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior
                // set sheetBehavior
                sheetBehavior = behavior as BottomSheetBehavior<*>
                // The peek height equals the full container height, so the collapsed state still
                // shows the whole sheet.
                sheetBehavior.peekHeight = bottomSheetDialog!!.height
                parent.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

}

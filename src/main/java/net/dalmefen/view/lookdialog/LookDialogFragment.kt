/*
 * Shows a bottom sheet dialog telling how many times a post was viewed. show takes the count from
 * its tag argument, ignores a second call while isShowing is set, and adds the fragment with a
 * state-loss-tolerant commit. onViewCreated expands the sheet, and onStart sets the peek height
 * and a transparent background once the view is attached. Dismissing clears the flag and calls
 * onDestroy, which calls dismiss.
 */
package net.dalmefen.view.lookdialog

import android.os.Bundle
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import org.jetbrains.anko.backgroundResource

class LookDialogFragment : BottomSheetDialogFragment() {

    private val TAG: String = "ShareDialogFragment"
    /**
     * Set in show and cleared in onDismiss, it stops repeated show calls from adding the fragment
     * twice.
     */
    var isShowing = false
  private lateinit  var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Count text shown in the sheet, taken from the tag passed to show, or "0" when the tag is
     * null.
     */
    var showLook:String = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    override fun onDismiss(dialog: DialogInterface) {

        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        isShowing = false
        onDestroy()

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var dialogView = inflater.inflate(R.layout.fragment_followlook,null)
        return dialogView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.look_followsheetbehavior_rl))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        var followSheetBehavior = requireView().findViewById<RelativeLayout>(R.id.look_followsheetbehavior)
        followSheetBehavior.backgroundResource = R.drawable.bg_cor8_top_white

    }
    override fun onStart() {
        super.onStart()

        val dialog = dialog
        val bottomSheet = if (dialog == null) null else dialog.findViewById<View>(R.id.design_bottom_sheet)
        val view = requireView()
        // Posted so it runs after the view is attached, when its parent and the dialog's sheet
        // view exist and have a height.
        view.post(object : Runnable {
            override fun run() {


                val parent = view.parent as View

                var params = parent.layoutParams as CoordinatorLayout.LayoutParams
                var behavior = params.behavior
                // This replaces the behavior found in onViewCreated with the one on the parent's
                // CoordinatorLayout params.
                sheetBehavior = behavior as BottomSheetBehavior<*>
                sheetBehavior.peekHeight = bottomSheet!!.height
                parent.setBackgroundColor(Color.TRANSPARENT)
            }
        })

        requireView().findViewById<TextView>(R.id.follow_look_acount).text = "此条动态在问问上被查看了"+showLook+"次 "
        var button =  requireView().findViewById<Button>(R.id.lookacount_bt)
        button.onClick {
           dismissAllowingStateLoss()
        }


    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) {
            return
        }
        isShowing=true
        // One tag string serves as both the view count and the fragment tag; for example,
        // show(manager, "12") displays 12.
        showLook = tag?:"0"
        manager.beginTransaction()
            .add(this, tag)
            .commitAllowingStateLoss()

    }
    override fun onDestroy() {

        super.onDestroy()
        dismiss()
    }
}

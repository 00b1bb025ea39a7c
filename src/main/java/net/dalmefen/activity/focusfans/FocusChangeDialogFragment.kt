/*
 * A bottom sheet asks the user to confirm a focus change and runs one of two callbacks from the
 * sure or cancel button before closing. The secondary constructor supplies both callbacks.
 * onViewCreated expands the sheet and wires the buttons. onStart, after layout, sets the peek
 * height to the sheet's measured height and clears the parent background. show keeps the same
 * instance from being added twice, and onDismiss routes into onDestroy, which dismisses again
 * inside a try.
 */
package net.dalmefen.activity.focusfans

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.onClick

class FocusChangeDialogFragment() :
    BottomSheetDialogFragment() {

    lateinit var sureCallBack:()->Unit
    lateinit var cancelCallBack:()->Unit

    /**
     * The fragment manager re-creates the sheet after a rotation or a restore through the
     * no-argument constructor, without callbacks; such a sheet closes in onViewCreated.
     */
    constructor(sureCallBack:()->Unit,cancelCallBack:()->Unit) : this() {
        this.sureCallBack = sureCallBack
        this.cancelCallBack = cancelCallBack
    }

    private val TAGSHARE: String = "ShareDialogFragment"
    /**
     * Set by show; once true, later show calls on this instance add nothing.
     */
    private var isShowing =false
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Each dismissal also runs onDestroy, so its dismiss call may run on a sheet that is
        // already closing.
        onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.fragment_focuschange, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only sureCallBack is checked because the secondary constructor always sets both
        // callbacks together.
        if (!::sureCallBack.isInitialized) return dismissAllowingStateLoss()
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.focus_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val title = requireView().findViewById<TextView>(R.id.focus_title)
        title.text = context?.resources?.getString(R.string.nofocussure)

        val sure = requireView().findViewById<TextView>(R.id.focus_sure)
        sure.text =  context?.resources?.getString(R.string.sure)
        val cancel = requireView().findViewById<TextView>(R.id.focus_cancel)
        cancel.text =  context?.resources?.getString(R.string.cancel)

        sure.onClick {
            sureCallBack()
            this.dismiss()
        }
        cancel.onClick {
            cancelCallBack()
            this.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val view = requireView()
        // Posting defers this until after layout, so the sheet has a measured height to copy.
        view.post {
            val parent = view.parent as View
            val layoutParams :CoordinatorLayout.LayoutParams = (parent.layoutParams as CoordinatorLayout.LayoutParams)
            val behavior = layoutParams.behavior
            // Replaces the behavior looked up in onViewCreated with the one attached to the
            // parent's CoordinatorLayout parameters.
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // Peek at the full sheet height so the whole content is visible at once
            behavior.peekHeight = bottomSheet!!.height
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if(this.isShowing) return
        this.isShowing = true
        val ft = manager.beginTransaction()
        // commitAllowingStateLoss adds the sheet even after state is saved; such an add may be
        // lost on restore.
        ft.add(this,tag).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from dismiss is logged, not rethrown.
        try {
            dismiss()
        }catch (e:Exception){
            LogUtil.e(TAG,e.message,e)
        }
    }
}

/*
 * Bottom sheet that offers camera, gallery and cancel choices for a picture; each choice forwards
 * to an OnLoadPicListener and then dismisses. onViewCreated expands the sheet and wires the
 * buttons. After layout, onStart sets the peek height to the sheet's measured height and clears
 * the container background.
 */
package net.dalmefen.activity.my.personalcenter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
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
import net.dalmefen.utils.onClick

class LoadPicDialogFragment() : BottomSheetDialogFragment() {

    lateinit var onLoadPicListener: OnLoadPicListener

    /**
     * The fragment manager re-creates the sheet after a rotation or a restore through the
     * no-argument constructor, without a listener; such a sheet closes in onViewCreated.
     */
    constructor(onLoadPicListener: OnLoadPicListener) : this() {
        this.onLoadPicListener = onLoadPicListener
    }

    private val TAG = "LoadPicDialogFragment"
    /**
     * Assigned twice: first from the layout's sheet view in onViewCreated, then in onStart by the
     * behavior on the dialog's container.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loadpic, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::onLoadPicListener.isInitialized) return dismissAllowingStateLoss()
        sheetBehavior = BottomSheetBehavior.from(view.findViewById<RelativeLayout>(R.id.loadpic_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        view.findViewById<TextView>(R.id.dialog_camera_tv).onClick {
            onLoadPicListener.onCamerClick()
            // The listener runs before the dismissal, while the sheet is still attached.
            // State-loss dismissal does not throw if state was already saved.
            this@LoadPicDialogFragment.dismissAllowingStateLoss()
        }

        view.findViewById<TextView>(R.id.dialog_photo_tv).onClick {
            onLoadPicListener.onGallayClick()
            this@LoadPicDialogFragment.dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.dialog_cancle_tv).onClick {
            this@LoadPicDialogFragment.dismissAllowingStateLoss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheet = dialog?.findViewById<View?>(R.id.design_bottom_sheet)
        val rootView = view!!
        // Posting defers the work until after layout, when the sheet's height is measured; read
        // earlier, it may still be zero.
        rootView.post {
            // Throws NullPointerException when the view has no parent or the parent has no layout
            // params, and ClassCastException when those are not a CoordinatorLayout's.
            val parent = rootView.parent as View? ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")
            val layoutParams = (parent.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams")) as CoordinatorLayout.LayoutParams
            val behavior: BottomSheetBehavior<*> = layoutParams.behavior as BottomSheetBehavior<*>
            this.sheetBehavior = behavior
            val sheetHeight = bottomSheet?.height
            // With the peek height equal to the full height, the collapsed state still shows the
            // whole sheet; a null bottomSheet throws here.
            behavior.peekHeight = sheetHeight!!
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun show(manager: FragmentManager) {
        // Adds without a back-stack entry. commitAllowingStateLoss lets this run after state is
        // saved without throwing, but the sheet may then not survive a restore.
        manager.beginTransaction().add(this, "loadpic").commitAllowingStateLoss()
    }
}

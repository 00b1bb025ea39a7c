/*
 * Shows a bottom-sheet dialog for editing the user's signature text. onViewCreated expands the
 * sheet, fills the edit box from LoginManager.persionSignDescript and wires the confirm button,
 * which writes the new text back there, passes it to callBack and dismisses. onStart waits for
 * layout, then takes the sheet behavior from the parent's layout params and sets its peek height
 * to the sheet's measured height.
 */
package net.dalmefen.fragment.my

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseSheetFragmentImpl
import net.dalmefen.utils.onClick

/**
 * @description: 编辑个人签名弹窗
 */
class EditSignSheetFragment ( val callBack: ((signStr:String) -> Unit)) : BaseSheetFragmentImpl() {

    /**
     * Assigned in onViewCreated and reassigned in onStart's posted block; being lateinit, reading
     * it before onViewCreated throws.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_editsign, container)
    }


    /**
     * commitAllowingStateLoss lets show run after the host has saved its state without throwing,
     * at the cost of the transaction possibly being lost on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from<LinearLayout>(requireView().findViewById<LinearLayout>(R.id.editsign_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Pre-fills the box with the globally stored signature, so reopening the sheet shows the
        // last confirmed text.
        requireView().findViewById<EditText>(R.id.editsign_edit).setText(LoginManager.persionSignDescript)
        setOnEvent()
    }

    private fun setOnEvent(){
        requireView().findViewById<Button>(R.id.editsign_sure).onClick {
            val content = requireView().findViewById<EditText>(R.id.editsign_edit).text.toString()
            // Stores the text globally before invoking callBack, so the callback and any later
            // sheet see the new value.
            LoginManager.persionSignDescript = content
            callBack(content)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        var bottomSheet: View? = null
        if (dialog != null) {
            bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        }
        // Requires the view to exist; getView()!! throws otherwise.
        val rootView = getView()!!
        // 布局完成后再按底部弹窗高度设置 peekHeight
        rootView.post {
            val parent = rootView.parent as View
            val params =
                parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // Uses the sheet height measured after layout, e.g. a 600 px sheet gets a 600 px peek
            // height, so the collapsed state still shows the whole sheet; needs the
            // design_bottom_sheet view from the dialog.
            sheetBehavior.setPeekHeight(bottomSheet?.height!!)
            // Clears the parent's background so only the inflated layout's own background shows.
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}

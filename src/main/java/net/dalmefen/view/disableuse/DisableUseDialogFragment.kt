/*
 * Bottom-sheet fragment that shows a non-cancelable notice whose text is passed in as the tag
 * argument of show. The show override stores that tag in disablecontent and sets isShowing, which
 * onDismiss clears again, so a second show is ignored while one is up. onStart fills the text and,
 * after layout, sets the sheet's peek height to its full measured height. The password button
 * opens TennageInputPassActivity with fromtype "1".
 */
package net.dalmefen.view.disableuse

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import net.dalmefen.R
import net.dalmefen.activity.tennagclose.TennageInputPassActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

import org.jetbrains.anko.intentFor

class DisableUseDialogFragment : BottomSheetDialogFragment() {


    var isShowing = false

    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private val TAG = "ShareDialogFragment"
    var showLook = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

    }

    /**
     * Clearing isShowing here is what allows the next show call to go through.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        isShowing = false
        onDestroy()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_disableuse, null)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This behavior is replaced in onStart by the one read from the parent's CoordinatorLayout
        // params.
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.disable_usesheetbehavior_rl))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val click_love_bg = requireView().findViewById<RelativeLayout>(R.id.disable_usesheetbehavior)
        click_love_bg.setBackgroundResource(R.drawable.bg_cor8_top_white)
        // With cancel disabled, back presses and outside taps do not close the sheet.
        isCancelable = false
        onViewClick()
    }

    private fun onViewClick() {
        requireView().findViewById<TextView>(R.id.tennage_password_input).onClick {
            startActivity(requireActivity().intentFor<TennageInputPassActivity>("fromtype" to "1"))
        }

    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // 获取到 bottomSheet
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        // 在View 布局文件绘制完成时调用
        val view = requireView()
        // Posting defers the reads until after layout, so the bottom sheet's height is measured
        // rather than zero.
        view.post {
            // 父layout
            val parent = view.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // 初始高度
            sheetBehavior.peekHeight = bottomSheet!!.height
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
        // disablecontent holds the tag given to show, so passing a null tag leaves the text empty.
        requireView().findViewById<TextView>(R.id.tennage_disablecontent_tv).text = disablecontent
    }


    var disablecontent: String? = ""
    /**
     * Adds the fragment directly with commitAllowingStateLoss, so the call does not throw if the
     * activity has already saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) return
        isShowing = true
        disablecontent = tag
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }


    /**
     * Any destroy also triggers dismiss, covering the case where the fragment is destroyed without
     * the dialog being closed first.
     */
    override fun onDestroy() {
        super.onDestroy()
       dismiss()
    }
}

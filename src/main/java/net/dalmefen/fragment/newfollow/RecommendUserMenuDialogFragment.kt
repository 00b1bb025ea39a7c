/*
 * Shows a bottom-sheet menu with two actions for the recommended-user section: mark it as not
 * interesting, or refresh it. Each action calls the matching method on the listener given to the
 * constructor and then closes the sheet. onViewCreated expands the sheet and wires the clicks.
 * onStart later replaces the behavior reference with the one taken from the parent's layout params
 * and sets its peek height.
 */
package net.dalmefen.fragment.newfollow

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.utils.onClick

/**
 * describe：推荐关注相关
 */
class RecommendUserMenuDialogFragment() : BottomSheetDialogFragment() {

    lateinit var onRecommendUserDialogListener: OnRecommendUserDialogListener

    /**
     * The fragment manager re-creates the menu after a rotation or a restore through the
     * no-argument constructor, without a listener; such a menu closes in onViewCreated.
     */
    constructor(onRecommendUserDialogListener: OnRecommendUserDialogListener) : this() {
        this.onRecommendUserDialogListener = onRecommendUserDialogListener
    }

    private val TAG = "RecommendUserMenuDialogFragment"
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommendusermenu, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is lateinit, so the clicks below could not run without it; returning here
        // also skips the sheet setup.
        if (!::onRecommendUserDialogListener.isInitialized) return dismissAllowingStateLoss()
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.recommenduser_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        //设置不感兴趣的
        requireView().findViewById<LinearLayout>(R.id.recommend_nointerest).onClick {
            onRecommendUserDialogListener.uninterestedRecommend()
            dismissAllowingStateLoss()

        }

        //设置刷新
        requireView().findViewById<LinearLayout>(R.id.recommend_refresh).onClick {
            onRecommendUserDialogListener.onRecommendRefresh()
            dismissAllowingStateLoss()

        }
    }

    override fun onStart() {
        super.onStart()
        var bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val contentView = view!!
        // Deferred with post so it runs after layout, when the bottom sheet has a measured height
        // to copy into peekHeight.
        contentView.post {
            val parent = contentView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // A peek height equal to the sheet's full height makes the collapsed state still show
            // the whole menu.
            sheetBehavior.peekHeight = bottomSheet?.height!!
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun show(manager: FragmentManager) {
        // commitAllowingStateLoss lets this run even after the host has saved its state, where
        // commit would throw; the tag is dynamicmenu.
        manager.beginTransaction().add(this, "dynamicmenu").commitAllowingStateLoss()
    }
}

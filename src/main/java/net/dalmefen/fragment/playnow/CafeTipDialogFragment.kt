/*
 * Shows fragment_cafe_tip in a bottom sheet built on BaseSuperSheetFragmentImpl. The sheet stays
 * expanded at a fixed qb_px_720 height and has rounded corners. Its confirm text dismisses it.
 */
package net.dalmefen.fragment.playnow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseSuperSheetFragmentImpl
import net.dalmefen.utils.onClick

/**
 * desc   : Cafetip
 */
class CafeTipDialogFragment : BaseSuperSheetFragmentImpl() {

    override fun getCornerRadius(): Float {
        // Falls back to 16f when the fragment has no context.
        return context?.resources?.getDimension(R.dimen.qb_px_16) ?: 16f
    }

    override fun getPeekHeight() = resources.getDimension(R.dimen.qb_px_720).toInt()

    /**
     * This is the same dimension as the peek height, so both states share one size.
     */
    override fun getExpandedHeight() = resources.getDimension(R.dimen.qb_px_720).toInt()

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class view is not used, and this layout is returned in its place.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_cafe_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view built in onCreateView, so this lookup cannot be null
        // there.
        val tvBottomSure = requireView().findViewById<TextView>(R.id.cafe_tip_bottom_sure)
        tvBottomSure.onClick {
            dismiss()
        }
    }
}

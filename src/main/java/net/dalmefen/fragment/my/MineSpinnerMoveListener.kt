/*
 * Keeps the top image's height in step with the refresh layout's pull distance. It does this by
 * rewriting the image's layout params on each spinner move.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView

import net.dalmefen.R
import net.dalmefen.view.MyRefreshLayout
import net.dalmefen.view.OnSpinnerMoveListener

class MineSpinnerMoveListener(private val layout: MyRefreshLayout, private val fragment: MineFragment) : OnSpinnerMoveListener {
    // Stretches the top image along with the pull distance of the refresh header
    override fun onSpinnerMove(spinner: Int) {
        // The height is the pull offset plus the qb_px_180 dimension. For example, a spinner value
        // of 40 with that dimension resolving to 180px gives 220.
        val height = spinner + layout.resources.getDimension(R.dimen.qb_px_180)
        // requireView throws when the fragment has no view, so spinner moves must only arrive
        // while that view exists.
        val imageView = fragment.requireView().findViewById<ImageView>(R.id.mine_topimg)
        if(imageView != null) {
            val layoutParams = imageView.layoutParams
            layoutParams.height = height.toInt()
            // Reassigning the params, rather than only changing their height, is what makes the
            // view lay itself out again.
            imageView.layoutParams = layoutParams
        }
    }
}

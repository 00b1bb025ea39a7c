/*
 * Sizes the keyboard list view by item count, then hands the adapter the list plus a manage entry.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.RelativeLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlin.jvm.internal.Lambda
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.ScreenUtil

internal class NewKeyboardLobbyPanelShowComKeyboards(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<List<ComKeyboardEntity>, Unit> {
    override fun invoke(it: List<ComKeyboardEntity>) {

        val linearParams = owner.findViewById<VeilRecyclerFrameView>(net.dalmefen.R.id.generalplan_rv).layoutParams as RelativeLayout.LayoutParams
        // More than 8 items fix the height at 190dp (180px with no context), while 8 or fewer use
        // -2, which is WRAP_CONTENT.
        if (it.size > 8) {
            linearParams.height = owner.context?.let {
                ScreenUtil.dip2px(it, 190f)
            } ?: 180
        } else {
            linearParams.height = -2
        }
        owner.findViewById<VeilRecyclerFrameView>(net.dalmefen.R.id.generalplan_rv).layoutParams = linearParams

        // Trailing "管理" (manage) entry
        owner.mGeneralKeyAdapter.setNewData((it as MutableList<ComKeyboardEntity>).apply {
            // Appends to the received list itself after the size check, so this extra entry never
            // counts toward the 8.
            add(ComKeyboardEntity(keyboard = "管理").apply { isManager = true })
        })
    }
}

/*
 * Turns a RadioGroup selection into a direction-mode ordinal, stores it in the RockerAttr, and
 * pushes the same value to the DirectBarView.
 */
package net.dalmefen.view.cuskeyboard

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.R
import net.dalmefen.entity.RockerAttr

internal class DirectionModeSelectAction(
    private val attr: RockerAttr,
    private val keyView: DirectBarView,
) {

    operator fun invoke(scope: CoroutineScope, radioGroup: RadioGroup, checkId: Int) {
        // Only the eight-direction button gives DIRECTION_8; any other id, including -1 from a
        // cleared group, gives DIRECTION_4_ROTATE_0.
        attr.directionMode = if (checkId == R.id.attr_rocker_direction8) {
            DirectionMode.DIRECTION_8.ordinal
        } else {
            DirectionMode.DIRECTION_4_ROTATE_0.ordinal
        }

        keyView.directionModeChange(attr.directionMode ?: DirectionMode.DIRECTION_8.ordinal)
    }
}

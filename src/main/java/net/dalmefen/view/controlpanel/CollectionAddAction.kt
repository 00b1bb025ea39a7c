/*
 * Shows a short toast, then updates the panel's original entity in place.
 */
package net.dalmefen.view.controlpanel

import android.widget.Toast

/**
 * Marks the keyboard as collected and raises its collection count.
 */
internal class CollectionAddAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(
            panel.context,
            "已收藏至键盘管理",
            Toast.LENGTH_SHORT,
        ).show()
        panel.originalEntity?.isCollection = 1
        // Both writes are skipped when originalEntity is null, and a null collectionCount stays
        // null instead of becoming 1.
        panel.originalEntity?.collectionCount = panel.originalEntity?.collectionCount?.plus(1)
    }
}

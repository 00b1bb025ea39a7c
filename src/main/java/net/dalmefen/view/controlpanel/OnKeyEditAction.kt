/*
 * Receives the assist-touch flag, always logs it, and stores it in a panel field chosen by the
 * current keyboard type.
 */
package net.dalmefen.view.controlpanel

import net.dalmefen.utils.LogUtil

/**
 * Stores the assist-touch mode for the keyboard type being edited.
 */
internal class OnKeyEditAction internal constructor(
    private val panel: ControlPanel,
) : (Boolean) -> Unit {
    override fun invoke(mode: Boolean) {
        LogUtil.i(panel.TAG, "assist touch:${mode}")
        // Outside edit mode the flag is only logged and nothing is stored.
        if (panel.isEditing) {
            // KEYBOARD writes to the selected layout and is skipped when none is selected. MOUSE
            // and CONTROLLER share one field, and every other type falls to
            // nokeyboardMouseIsTouchMode.
            when (panel.curKeyboardType) {
                KeyboardType.KEYBOARD -> {
                    panel.editMenuLayoutAdapter.curSelectLayout?.mouseMode = mode
                }
                KeyboardType.MOUSE,KeyboardType.CONTROLLER -> {
                    panel.curMouseControlelrEditMouseMode = mode
                }
                else -> {
                    panel.nokeyboardMouseIsTouchMode = mode
                }
            }
        }
    }
}

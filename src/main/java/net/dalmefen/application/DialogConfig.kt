package net.dalmefen.application

import android.content.Context
import android.view.ViewGroup

/**
 * How a dialog is shown: its context, size in px, padding, flag, close icon, animation and the
 * mask laid over the screen behind it.
 */
class DialogConfig(
    val context: Context? = null,
    val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val isNoPadding: Boolean = false,
    val dialogFlag: Long = 0,
    val isShowCloseIcon: Boolean = false,
    val showAnim: Boolean = true,
    val maskManager: MaskMacosForbidInteractive? = null
)

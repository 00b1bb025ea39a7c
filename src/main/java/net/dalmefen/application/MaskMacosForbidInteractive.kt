package net.dalmefen.application

/**
 * The dialog mask that blocks every touch on the screen behind the dialog.
 */
object MaskMacosForbidInteractive

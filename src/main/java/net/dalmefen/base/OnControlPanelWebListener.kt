/*
 * Callbacks for back, closing help, feedback and opening the guide.
 */
package net.dalmefen.base

interface OnControlPanelWebListener {
    fun onBack()
    fun closeHelpCenter()
    fun questionfeedback()
    fun openNewUserGuide()
}

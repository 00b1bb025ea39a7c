/*
 * Assist-key callbacks; implementers must handle all six, and showTip defaults to true when
 * omitted.
 */
package net.dalmefen.view.cuskeyboard

interface OnAssistKeyListener {
fun onAssistKeyHide(hide: Boolean)
fun onAssistMicrophone(isOpen: Boolean)
fun onAssistZoomIn(isBig: Boolean)
fun onAssistKeyClick(keycode: Int)
fun onAssistMouseModeChange(aptMode: Int, slidemouseMode: Int)
fun onMouseClickTypeChange(isLeft: Boolean,showTip:Boolean = true)
}

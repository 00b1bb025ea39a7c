/*
 * Calls afterHideKeyboard on the keyboard view's keyboardListener when invoked, and does nothing
 * while that listener is null.
 */
package net.dalmefen.view.blackkeyboard

internal class AfterHideKeyboardCallback(
 private  val keyboardView: BlackKeyboardView
) : Function0<Unit> {

    override fun invoke() {
        invokeAfterHide()
    }

    fun invokeAfterHide() {
        keyboardView.keyboardListener?.apply {
            this.afterHideKeyboard()
        }
    }
}

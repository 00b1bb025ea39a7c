/*
 * When invoked, asks the menu listener, if set, to enable the virtual mouse.
 */
package net.dalmefen.view

internal class TurnVmouseOnAction(private val view: CusCtrlMenuView): ()-> Unit {
    override fun invoke() {
        view.menuListener?.togglerVmouse(true)
    }

}

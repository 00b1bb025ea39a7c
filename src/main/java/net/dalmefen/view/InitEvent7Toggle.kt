package net.dalmefen.view

/**
 * Does the same as InitEvent6Toggle: only turns the virtual mouse on.
 */
internal class InitEvent7Toggle(private val view: CusCtrlMenuView) : ()-> Unit {
    override fun invoke() {
        view.menuListener?.togglerVmouse(true)
    }
}

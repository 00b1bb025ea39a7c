package net.dalmefen.view

/**
 * Only turns the virtual mouse on; no menu state or list loading.
 */
internal class InitEvent6Toggle(private val view: CusCtrlMenuView): ()-> Unit {
    override fun invoke() {
        view.menuListener?.togglerVmouse(true)
    }

}

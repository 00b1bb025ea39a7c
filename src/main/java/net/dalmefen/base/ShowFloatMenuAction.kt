package net.dalmefen.base

// Callback run once the SDL connection succeeds: shows the floating menu.
internal class ShowFloatMenuAction(private val menu: SDLControllerMenu) : () -> Unit {
    /**
     * Holds the menu reference for as long as this action is kept.
     */
    override fun invoke() {
        menu.showFloatMenu()
    }
}

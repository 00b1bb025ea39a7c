package net.dalmefen.activity.gamedetail

object InitViewClickEmpty6 : () -> Unit {
    /**
     * Invoking this has no effect and touches no state.
     */
    override fun invoke() {

    }
}

package net.dalmefen.activity.gamedetail

object InitViewClickEmpty7 : () -> Unit {
    /**
     * Invoking this has no effect and touches no state.
     */
    override fun invoke() {

    }
}

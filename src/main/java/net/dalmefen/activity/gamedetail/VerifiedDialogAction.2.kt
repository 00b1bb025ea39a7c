package net.dalmefen.activity.gamedetail

/**
 * Stateless object, so one shared instance serves every caller.
 */
object VerifiedDialogAction : () -> Unit {
    override fun invoke() {
    }

}

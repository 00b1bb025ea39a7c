/*
 * Deferred call to the fragment's startCamera with the stored request code.
 */
package net.dalmefen.fragment.my.mineinfo

class StartCameraAction(
    private val fragment: MineInfoFragment,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        fragment.startCamera(code)
    }
}

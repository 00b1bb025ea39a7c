/*
 * Deferred callback that opens the camera with the request code it was built with.
 */
package net.dalmefen.fragment.my

class CameraSelectAction(private val fragment: MineFragment, private val code: Int): () -> Unit {
    override fun invoke() {
        fragment.startCamera(code)
    }
}

/*
 * Shows a permission explanation dialog only when a context is attached, then asks the fragment to
 * open the camera in either case.
 */
package net.dalmefen.fragment.my

import net.dalmefen.utils.showcustomPermissionDialog

class CameraPermissionAction(private val fragment: MineFragment): () -> Unit {
    override fun invoke() {
        fragment.context?.let {
            showcustomPermissionDialog(it, "获取您的相机权限为您提供扫码登录服务")
        }
        fragment.pickCAMERA()
    }
}

/*
 * Shows the camera permission explanation dialog when the fragment has a context, then calls
 * pickCAMERA to check the permission and start scanning.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.utils.showcustomPermissionDialog

class CameraPermissionAction(private val fragment: MineInfoFragment) : () -> Unit {
    override fun invoke() {
        fragment.context?.showcustomPermissionDialog("获取您的相机权限为您提供扫码登录服务")
        fragment.pickCAMERA()
    }
}

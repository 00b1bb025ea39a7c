/*
 * Callback for a permission result: when the permission is granted it calls getLocation with the
 * stored context; otherwise it does nothing.
 */
package net.dalmefen.base

import android.content.Context

import net.dalmefen.utils.getLocation

/**
 * @des 获取权限后相应的回调，获取定位信息
 */
private class LocationGrantedAction(private val ctx: Context) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            getLocation(ctx)
        }
    }
}

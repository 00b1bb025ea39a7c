package net.dalmefen.view

/**
 * deviceId is matched against the adapter's curControl_1 and curControl_2 and passed back in its
 * callback.
 */
class ControllerBean(val deviceId:Int,val name:String) {
    /** Whether the device is a keyboard and mouse rather than a game controller; unknown (null) counts as one. */
    var iskbm: Boolean? = null
}

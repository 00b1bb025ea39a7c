/*
 * Describes one device on the key-test screen, and its role can be changed.
 */
package net.dalmefen.fragment.keytest

class TestDeviceEntity(
    val deviceId: Int = 0,
    val type: Int,
    val name: String,
    //0:主，1：副， 2：无
    var roleType: Int? = 2,
    var isFDDevice: Boolean? = false
)

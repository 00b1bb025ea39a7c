/*
 * Serializable holder of host hardware fields, all strings defaulting to empty except bilityNum
 * and bestType, which default to "0".
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class HostInfoBean(
    var hostType: String = "",//主机类型
    var abilityType: String = "",
    var bilityNum: String = "0",
    var cpu: String = "",
    var gpu: String = "",
    var ssd: String = "",
    var memory: String = "",
    var bestType: String = "0",
    var hostName: String = "",
) : Serializable

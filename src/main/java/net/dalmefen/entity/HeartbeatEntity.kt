/*
 * Holds heartbeat values as mutable fields, mostly nullable strings defaulting to null, empty or
 * zero; nothing here validates or converts them.
 */
package net.dalmefen.entity

class HeartbeatEntity {
    var remander: String? = null
    var caveat: String? = null
    var buyEndTime: String? = null
    var buyTime: String? = null
    var freeTime: String? = null
    var useTime: String? = null
    var sureTimeMinute: String? = null
    var type: String? = null
    var isSureConnect: String? = null
    var sureCreateTime: String? = null
    var consume: String? = null
    var freeMessage: String? = ""
    var isFree: String? = ""//  是否免费 0：正常 1免费
    var useLimit: String? = ""
    var remainTimeValue: Int? = 0//剩余时间(秒)
    var cptRemainTimeValue: Int? = 0//剩余计费时间(秒)
    var onlyRemainTimeValue: String = "0"
    var cloudCoin: String? = "0"
    var share: Int? = 0
    /**
     * Returns the Int share itself rather than a Boolean, so callers must compare the number,
     * which may be null.
     */
    fun isShare() = share

}

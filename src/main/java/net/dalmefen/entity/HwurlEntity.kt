package net.dalmefen.entity

/**
 * The "hwurl" business pages of the interface list. Every field defaults to null.
 */
class HwurlEntity(
    var hwRentAccount: String? = null,
    var hwSearch: String? = null,
    var hwOrder: String? = null,
    var hwDiskInfo: String? = null,
    var hwMessage: String? = null,
    var hwRentDisk: String? = null,
    var hwPrepare: String? = null,
    var hwUpAccount: String? = null,
    var shoppingCart: String? = null
)

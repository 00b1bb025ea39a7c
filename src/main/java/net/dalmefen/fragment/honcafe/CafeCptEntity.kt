/*
 * Holds one cafe computer entry: remaining time, repair state, renewal link and computer details.
 */
package net.dalmefen.fragment.honcafe

class CafeCptEntity(
    var id: String? = "",
    var remainTime: Long? = 0,
    var companyid: String? = "",
    var computerId: String? = "",
    var computer: CafeCtpInfo? = null,
    var repairState:String? = "1",
    var renewUrl:String? = ""
)

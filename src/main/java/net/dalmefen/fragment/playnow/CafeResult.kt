/*
 * Response wrapper holding a page of cafe games, extra flags, message and status.
 */
package net.dalmefen.fragment.playnow

class CafeResult(
    var result: CafePageEntity? = null,
    var otherParam: CafeOtherParam? = null,
    var message: String? = "",
    var status: Int? = 1
)

/*
 * Describes one computer by name, code, discount price, position and share type (default 1).
 */
package net.dalmefen.fragment.honcafe

import net.dalmefen.fragment.zonedialog.PositionEntity

class CafeCtpInfo(
    var discountPrice: String? = "",
    var position: PositionEntity? = null,
    var code: String? = "",
    var name: String? = "",
    var shareType: Int? = 1
)

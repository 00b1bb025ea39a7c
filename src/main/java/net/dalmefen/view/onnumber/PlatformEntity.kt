/*
 * Platform entry; the no-argument constructor sets id and isSelect to "0" and leaves the rest
 * empty.
 */
package net.dalmefen.view.onnumber

data class PlatformEntity(
        var id: String? = "",
        var title: String? = "",
        var iconurl: String? = "",
        var isSelect: String? = "0",
) {
  constructor() : this("0", "", "", "0")
}

/*
 * Groups named ModleVo sections; NewRankAdapter shows name and nests modleVos below it.
 */
package net.dalmefen.fragment.newrank

class Model(
    var id: Int? = null,
    var modleVos: List<ModleVo>? = null,
    var name: String? = null,
    var weight: Int? = null
)

/*
 * Ranking payload: list models, a top header section and its creation time.
 */
package net.dalmefen.fragment.newrank

class RankBean(
  var models: List<Model>? = arrayListOf(),
  var top: Top? = null,
  var createtime:String = "",
)

/*
 * Pairs a ranking's title and subtitle with its required, non-null game list.
 */
package net.dalmefen.fragment.newfind

import net.dalmefen.view.homeview.ComeGameBean

class RankModelEntity(
    var title: String? = "",
    var subTitle: String? = "",
    var gameList: List<ComeGameBean>
)

/*
 * Serializable payload of the home page request: marquee tips, the lower game list, hwTips and top
 * banners, each optional and null by default.
 */
package net.dalmefen.fragment.cloudhome

import java.io.Serializable

class CloudHomeBean(
        var middleRotationTipsList: List<MiddleRotationTipsListBean>? = null,
        var middleDownGameList: List<MiddleDownGameListBean>? = null,
        var hwTips: HwTipsBean? = null,
        var topBannerList: List<TopBannerListBean>? = null
): Serializable

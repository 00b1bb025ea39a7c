/*
 * Groups one page response's lists and models into a single mutable holder.
 */
package net.dalmefen.fragment.newfind

/**
 * topBannerList is non-null and starts as an empty ArrayList; the other fields default to null.
 */
class FindBean(var charts: List<Chart>? = null,
               var frame: List<Frame>? = null,
               var middleRotationTipsList: List<MiddleRotationTips>? = null,
               var models: Models? = null,
               var topBannerList: List<TopBanner> = ArrayList()
)

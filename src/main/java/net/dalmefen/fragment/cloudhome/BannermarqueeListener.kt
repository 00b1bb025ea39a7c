/*
 * Callback for a tapped marquee tip, whose data may arrive as null.
 */
package net.dalmefen.fragment.cloudhome

import net.dalmefen.fragment.newfind.MiddleRotationTips

interface BannermarqueeListener{
    fun bannermarqueeClick(data: MiddleRotationTips?)
}

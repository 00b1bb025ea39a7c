/*
 * Entry data with an icon, an open flag and a jump URL.
 */
package net.dalmefen.fragment.playnow

class ChallengeEntranceBean(
    var icon: String? = "",
    var openEntrance: String? = "",
    var jumpUrl: String? = "",
)

/*
 * Mutable holder for an icon, a jump URL and an `openEntrance` value that defaults to 1.
 */
package net.dalmefen.fragment.lineup

class ChallengeEntranceBean(
        var icon: String? = "",
        var openEntrance: Int? = 1,
        var jumpUrl: String? = ""
)

/*
 * Holds one page of game experience entries with its paging counts.
 */
package net.dalmefen.fragment.gameexperience

class ExperienceBean(
    var totalPage: Int? = 0,
    var count: Int? = 0,
    var gameFile: MutableList<GameFileBean>? = arrayListOf()
)

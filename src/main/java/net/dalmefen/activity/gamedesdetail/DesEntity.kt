package net.dalmefen.activity.gamedesdetail

/**
 * One row of the game introduction detail: its title, its text, and a page it may open.
 */
class DesEntity(
        var title: String? = "",
        var message: String? = "",
        var url: String? = ""
)

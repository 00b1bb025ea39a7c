package net.dalmefen.view.keyboardlabby

/**
 * One suggestion of a keyword search (findGamesByKeyWord): the game name shown in the popup and
 * put into the search field when chosen.
 */
class SearchMindEntity(var name: String? = null)

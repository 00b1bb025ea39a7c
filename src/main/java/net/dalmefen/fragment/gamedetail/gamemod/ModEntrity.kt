/*
 * Page of game files; the presenter compares page against totalPage.
 */
package net.dalmefen.fragment.gamedetail.gamemod

class ModEntrity (

	var totalPage: Int = 0,
	var count: Int =1,
	var gameFile: MutableList<GameFile> = mutableListOf(),
	var page: Int =1

)

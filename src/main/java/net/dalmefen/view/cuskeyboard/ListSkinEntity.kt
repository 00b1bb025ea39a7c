/*
 * Holds the list of available skins and the id of the skin in use.
 */
package net.dalmefen.view.cuskeyboard

class ListSkinEntity (
    var usedSkinId:String? = "",
    var skins: List<SkinEntity> ?= null
)

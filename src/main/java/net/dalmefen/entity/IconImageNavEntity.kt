package net.dalmefen.entity

/**
 * The pictures of the bottom navigation and its tabs from the interface list. Every field
 * defaults to null.
 */
class IconImageNavEntity(
    var forFunR1: String? = null,
    var forFunR2: String? = null,
    var forFunR3: String? = null,
    var communitySelected: String? = null,
    var communityUnSelected: String? = null,
    var homeL: String? = null,
    var homeR: String? = null,
    var homeR450: String? = null,
    var myL: String? = null,
    var myR1: String? = null,
    var myR2: String? = null,
    var tabCommunityDefault: String? = null,
    var tabCommunitySelect: String? = null
)

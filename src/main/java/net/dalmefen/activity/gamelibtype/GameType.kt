/*
 * Serializable game category holding a code, display name, picture and nullable selection flag.
 */
package net.dalmefen.activity.gamelibtype

import java.io.Serializable

data class GameType(var code: String? = "",
                    var typename: String? = "",
                    var homePagePic: String? = "",
                    var isSelect: Boolean? = false) : Serializable

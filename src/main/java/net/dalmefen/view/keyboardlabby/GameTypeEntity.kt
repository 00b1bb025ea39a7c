/*
 * A serializable pair of a game type code and its display name.
 */
package net.dalmefen.view.keyboardlabby

import java.io.Serializable

class GameTypeEntity (
        val code:String,
        val typename:String
) : Serializable

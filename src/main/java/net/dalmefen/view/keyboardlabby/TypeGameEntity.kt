/*
 * A Serializable holder for a GameInfoEntity list and a pages count.
 */
package net.dalmefen.view.keyboardlabby

import java.io.Serializable

class TypeGameEntity(val game: MutableList<GameInfoEntity>, val pages: Int):Serializable

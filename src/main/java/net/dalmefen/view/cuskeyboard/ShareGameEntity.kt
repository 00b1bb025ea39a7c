package net.dalmefen.view.cuskeyboard

import java.io.Serializable

/**
 * A game that a keyboard can be bound to or shared under (findKeyboardType): its id is the
 * keyboard's gameTypeId.
 */
class ShareGameEntity(var id: Int? = null, var name: String? = null) : Serializable

package net.dalmefen.entity

import java.io.Serializable

/**
 * The answer to saving or sharing a keyboard: the id it is stored under and the url of its saved
 * key attributes.
 */
class GameKeyResult(var id: Int = 0, var keyConfigUrl: String? = null) : Serializable

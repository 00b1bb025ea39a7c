package net.dalmefen.entity

import java.io.Serializable

/**
 * The answer to saving or sharing a keyboard: the id it is stored under.
 */
class GameKeyResult(var id: String? = "") : Serializable

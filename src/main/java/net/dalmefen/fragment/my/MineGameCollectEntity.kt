package net.dalmefen.fragment.my

/**
 * Holds a nullable list of favorite GameResult entries, null by default.
 */
class MineGameCollectEntity(var favorites: List<GameResult>? = null)

/*
 * Stores the fetched game list on the panel. If an original entity exists, it also picks the game
 * whose id equals that entity's gameTypeId as the current game.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.LogUtil

/**
 * 获取所有游戏后的回调，记录游戏列表并找出当前手柄所属的游戏
 */
internal class InitViewGamesLambda(
    private val owner: CusControllerPanel
) : (List<ShareGameEntity>) -> Unit {
    override fun invoke(it: List<ShareGameEntity>) {
        owner.allGames = it

        LogUtil.i(owner.TAG, "allgames:${it.size}")

        owner.originalEntity?.let {
            // The loop never stops early, so with duplicate ids the last match wins. No match
            // leaves curGameEntity unchanged.
            owner.allGames.forEach { game ->
                val gameId = game.id
                val curGameId = it.gameTypeId
                if (curGameId != null && gameId == curGameId) {
                    owner.curGameEntity = game

                    LogUtil.i(owner.TAG, "curGameEntity ${owner.curGameEntity?.name} ${owner.curGameEntity?.id}")
                }
            }
        }
    }
}

/*
 * Pairs presenter requests for keyboards, paged goods, deletion and collection changes with view
 * callbacks that receive the results. Every view callback has an empty default body, so a view
 * overrides only the ones it needs. Delete and collection requests carry the list position beside
 * the id, matching the position argument of the view's delete and add callbacks.
 */
package net.dalmefen.activity.gamekeyboard

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface KeyBoardContract {

    interface KeyBoardView : BaseView {
        /**
         * 官方配置 热门排行
         */
        fun initHotData(gamekeyBen: GamekeyBen) {}

        /**
         * 删除键盘
         */
        fun deleteKeyBoard(position: Int) {}

        /**
         * 我的键盘
         */
        fun showGameInfoMyKeyBoard(mMyKeyBoardBean: MyKeyBoardBean) {}

        fun showkeyboardperpearl(mKeyBoardGoodsBean: KeyBoardGoodsBean) {}
        //添加收藏
        fun addKeyBoard(position: Int) {}

        //删除收藏
        fun deleteLikeKeyBoard(position: Int) {}

    }

    interface KeyBoardPresenter : BasePresenter<KeyBoardView> {
        /**
         * 游戏键盘信息
         * @param gameId
         */
        fun getGameInfoActivityKeyBoard(gameId: String)

        /**
         * page is an Int but pageSize is a String, so callers pass the size as text.
         */
        fun getGameInfoMyKeyBoard(page: Int, pageSize: String, gameId: String)

        fun getGameInfoKeyBoardGoods(page: Int, pageSize: String)

        /**
         * 删除键盘
         */
        fun deleteKeyBoard(keyboardId: String, position: Int)

        /**
         * 删除键盘 收藏
         */
        fun deleteGameKeyCollection(gameKeyId: String, position: Int, fromtype: Int)

        fun addGameKeyCollection(gameKeyId: String, position: Int)
    }
}

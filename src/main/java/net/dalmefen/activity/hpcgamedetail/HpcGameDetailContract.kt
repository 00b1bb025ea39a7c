/*
 * Pairs a presenter that loads one game by its id with a view that receives the resulting
 * HpcGameDetailBean through initData.
 */
package net.dalmefen.activity.hpcgamedetail

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface HpcGameDetailContract {

    interface HpcGameDetailPresenter : BasePresenter<HpcGameDetailContract.HpcGameDetailView> {
        fun gameInfo(gameId:String)
    }

    interface HpcGameDetailView : BaseView {
        fun initData(gameDatailBean: HpcGameDetailBean)
    }
}

/*
 * Pairs the history screen's view and presenter. The presenter fetches paged play history and
 * deletes it, while the view shows each page, takes the total page count and clears the lists.
 */
package net.dalmefen.activity.histoyplay

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.my.GameResult

interface HistoyPlayContract {
    interface HistoyPlayView :BaseView{
        fun showHistoy(ydnCloudGameLists: List<GameResult>,page:String)

        fun setTotalPage(page: Int)

        fun clearHistoy()

    }
    interface HistoyPlayPersenter :BasePresenter<HistoyPlayView>{
        fun findGameByuser(page: String, pageSize: String, token: String, companyid: String)

        fun deleteGameByUser(token: String)

    }
}

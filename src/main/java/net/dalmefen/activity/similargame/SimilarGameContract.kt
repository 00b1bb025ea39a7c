/*
 * Links the similar-game screen to its presenter: loadLikeGames answers through showLikeGame with
 * a page, or with null when the response has no result.
 */
package net.dalmefen.activity.similargame

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface SimilarGameContract {
    interface SimilarGameView:BaseView{
       fun showLikeGame(result: PageEntity<List<SimilarBean>>?)
    }
    interface SimilarGamePresenter:BasePresenter<SimilarGameView>{
        fun loadLikeGames(page:Int,id:String,steamGameId:String,isydnNew:String)
    }
}

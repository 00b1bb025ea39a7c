/*
 * Defines the rating-comment screen's contract: the view is told when a comment succeeds, and the
 * presenter uploads score, game id and text.
 */
package net.dalmefen.activity.socrecommit

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ScoreCommitContract{

    interface ScoreCommitView:BaseView{
        //评论成功
        fun commentsuccess()
    }

    interface ScoreCommitPresenter:BasePresenter<ScoreCommitView>{
        //上传评论内容
        fun addGameInfoComment(loveScore:String,gameId:String,commentDesc:String)
    }

}

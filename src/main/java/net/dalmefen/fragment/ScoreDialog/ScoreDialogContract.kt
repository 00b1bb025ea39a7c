/*
 * Defines the view and presenter pair for the scoring sheet: the presenter loads the rating
 * categories and submits ratings, and the view shows categories, closes and reports success.
 */
package net.dalmefen.fragment.ScoreDialog

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ScoreDialogContract {
    interface ScoreDialogView : BaseView {
        fun setView(scorebeanList: List<ScoreBean>)
        fun dialogClose()
        fun commentsuccess()
    }

    interface ScoreDialogPresenter : BasePresenter<ScoreDialogView> {
        fun findConmment(isHongPc: String)
        fun addGameComment(video_id: String, addGameComment: String)

    }
}

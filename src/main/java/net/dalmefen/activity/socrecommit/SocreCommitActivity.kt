/*
 * Screen where the user gives a game a star rating and written feedback, then submits both. The
 * rating listener and text watcher keep scoreStart and feedback up to date as the user edits. The
 * confirm button checks both values before passing them to the presenter. When the upload
 * succeeds, the presenter calls commentsuccess, which returns RESULT_OK and closes the screen. The
 * game id is read from the intent once in onCreate, before any submission can happen.
 */
package net.dalmefen.activity.socrecommit

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import kotlinx.android.synthetic.main.activity_socrecommit.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.onClick

class SocreCommitActivity : BaseActivity<ScoreCommitContract.ScoreCommitView,ScoreCommitContract.ScoreCommitPresenter>(),ScoreCommitContract.ScoreCommitView  {
    /**
     * Starts at 0, which the confirm check treats as "no rating chosen"; it is only ever set to a
     * non-null Int.
     */
    var scoreStart:Int?=0
    var feedback : String = ""
    var gameId:String? =""
    override var showTopBar: Boolean = false
    override var presenter: ScoreCommitContract.ScoreCommitPresenter = ScoreCommitPresenterImpl()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true,false)
        setContentView(R.layout.activity_socrecommit )
        //获取上个页面信息
        getIntentData()
        onViewClick()
        socrecommit_ratingbar?.setOnRatingChangedListener {  score->
            scoreStart= score.toInt()
            // Values outside 1..5, such as 0, leave the label text unchanged.
            when(scoreStart){
                1-> socrecommit_ratingtv.setText(getString(R.string.rating1))
                2-> socrecommit_ratingtv.setText(getString(R.string.rating2))
                3-> socrecommit_ratingtv.setText(getString(R.string.rating3))
                4-> socrecommit_ratingtv.setText(getString(R.string.rating4))
                5-> socrecommit_ratingtv.setText(getString(R.string.rating5))
            }
        }

        socrecommit_feedback_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                feedback= s.toString()
                // Shows how many characters remain out of 50; for example, 12 typed characters
                // display 38.
                feedback_size.setText((50 -(s?.length?:0)).toString())
            }
        })
    }

    private fun getIntentData(){
        // Without this extra, gameId stays empty and is sent as an empty string. The detail
        // screens and sheets send it as "mGameId".
        if (intent.hasExtra("gameId")) {
            gameId = intent.getStringExtra("gameId")
        }
        // When both extras are present, "mGameId" is read last and wins.
        if (intent.hasExtra("mGameId")) {
            gameId = intent.getStringExtra("mGameId")
        }

    }

    private fun onViewClick(){
        commit_cancle.onClick {
            finish()
        }
        commit_confirm.onClick {
            //判断评论内和评论星星值是或输入
            if(feedback =="" || scoreStart!! <=0){
                showToast(getString(R.string.inputfeed))
                return@onClick
            }

            // A null gameId, which getStringExtra can return, is sent as an empty string.
            presenter?.addGameInfoComment(scoreStart.toString(),gameId?:"",feedback.toString())
        }
    }
    override fun commentsuccess() {
        // RESULT_OK lets the calling screen know the comment was posted.
        setResult(Activity.RESULT_OK)
        finish()
    }

}

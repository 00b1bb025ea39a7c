/*
 * Bottom sheet where the signed-in user rates a game with stars and a written review, then posts
 * both to the server. newInstance stores the game fields in arguments, onCreate reads them back,
 * and onViewCreated fills the header, wires the rating bar and close button, and checks the text
 * before posting when publish is tapped. curRating holds the chosen score; the rating bar callback
 * and setRating keep it in step with the stars and tip text. A successful post notifies the
 * registered OnGameScoreSheetListener and closes the sheet.
 */
package net.dalmefen.activity.gamedetail

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseSuperSheetFragmentImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.createBackGroundDrawable
import net.dalmefen.utils.loadDrawableFromUrl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.steamGamePicUrl
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.startbar.NiceRatingBar

class GameScoreSheetFragment: BaseSuperSheetFragmentImpl() {
    companion object{
        /**
         * A null argument is simply left out of the bundle, so onCreate later reads null for that
         * string, or 0F for curRating.
         */
        @JvmStatic
        fun newInstance(gameId:String?="",idydnNew:String?="",steamgameid:String?="",gameName:String?="",gameIcon:String?="",curRating:Float?=0F,leaveCommentImg:String?=null,scoreColor:String?=null): GameScoreSheetFragment {
            val instance=GameScoreSheetFragment()
            val bundle=Bundle()
            gameId?.let {
                bundle.putString("gameId", it)
            }
            idydnNew?.let {
                bundle.putString("idydnNew", it)
            }
            steamgameid?.let {
                bundle.putString("steamgameid", it)
            }
            gameName?.let {
                bundle.putString("gameName", it)
            }
            gameIcon?.let {
                bundle.putString("gameIcon", it)
            }
            curRating?.let {
                bundle.putFloat("curRating", it)
            }
            leaveCommentImg?.let {
                bundle.putString("leaveCommentImg", it)
            }

            scoreColor?.let {
                bundle.putString("scoreColor", it)
            }
            instance.arguments=bundle

            return instance
        }
    }

    private var gameId:String?=""
    private var idydnNew:String?=""
    private var steamgameid:String?=""
    private var gameName:String?=""
    private var gameIcon:String?=""
    /**
     * 0F means no score has been chosen yet, and publishing is blocked until it changes.
     */
    private var curRating=0F

    /**
     * Optional; if none is set before a successful post, nobody is told about it.
     */
    private var scorelistener: OnGameScoreSheetListener? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites the field defaults; a key missing from the bundle comes back as null, which
        // the later code handles with ?: and isNullOrBlank.
        arguments?.let {
            gameId = it.getString("gameId")
            idydnNew = it.getString("idydnNew")
            steamgameid = it.getString("steamgameid")
            gameName = it.getString("gameName")
            gameIcon = it.getString("gameIcon")
            curRating = it.getFloat("curRating")
        }
    }

    fun setOnGameScoreSheetListener(listener: OnGameScoreSheetListener) {
        scorelistener = listener
    }

    override fun getCornerRadius(): Float {
        return context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8F
    }
    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_354).toInt()
    }

    /**
     * Same value as the peek height, so the sheet opens at one fixed height and never grows.
     */
    override fun getExpandedHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_354).toInt()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.fragment_gamescore, container,false)
        return root
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    /**
     * Dragging is switched off again on every state change as well as in onStart, so the user
     * cannot swipe the sheet away.
     */
    override fun onBehaviorStateChanged(newState: Int) {
        super.onBehaviorStateChanged(newState)
        setDraggable(false)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val win = dialog.window
        if (win != null) {
            // Resizes the window when the keyboard opens, so the review field stays visible while
            // typing.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    override fun onStart() {
        super.onStart()
        setDraggable(false)
    }

    /**
     * Anchored regexes need at least one character, so "" gives false. "12345" and "abcde" give
     * true, and "abc12" gives false because it mixes the two kinds.
     */
    fun isOnlyDigitsOrLetters(input: String): Boolean {
        val regexDigits = Regex("^\\d+$")
        val regexLetters = Regex("^[A-Za-z]+$")

        // 判断字符串是否只包含数字或只包含字母
        return regexDigits.matches(input) || regexLetters.matches(input)
    }
    /**
     * Only exact whole values from 1 to 4, or any value above 4 up to 5, change the tip and stars.
     * For example, 3F gives the pink star and the third tip, 4.5F shows 5 yellow stars, and 0F or
     * 2.5F leave the view as it is.
     */
    private fun setRating(rat:Float) {

        if (rat == 1F) {
            requireView().findViewById<TextView>(R.id.gamescore_score_tip)?.setText("垃圾！")
            requireView().findViewById<NiceRatingBar>(R.id.gamescore_ratbar)?.setRating(1F, resources.getDrawable(R.drawable.ic_star_blue))

        } else if(rat==2F){
            requireView().findViewById<TextView>(R.id.gamescore_score_tip)?.setText("很差，不推荐")
            requireView().findViewById<NiceRatingBar>(R.id.gamescore_ratbar)?.setRating(2F, resources.getDrawable(R.drawable.ic_star_blue))
        } else if(rat==3F){
            requireView().findViewById<TextView>(R.id.gamescore_score_tip)?.setText("就一般般吧")
            requireView().findViewById<NiceRatingBar>(R.id.gamescore_ratbar)?.setRating(3F, resources.getDrawable(R.drawable.ic_star_pink))
        } else if(rat==4F){
            requireView().findViewById<TextView>(R.id.gamescore_score_tip)?.setText("比较好，可以尝试")
            requireView().findViewById<NiceRatingBar>(R.id.gamescore_ratbar)?.setRating(4F, resources.getDrawable(R.drawable.ic_star_red))
        } else if(rat in 4F..5F){
            requireView().findViewById<TextView>(R.id.gamescore_score_tip)?.setText("非常棒！强烈推荐")
            requireView().findViewById<NiceRatingBar>(R.id.gamescore_ratbar)?.setRating(5F, resources.getDrawable(R.drawable.ic_star_yellow))

        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.gamescore_close)?.onClick {
            this.dismiss()
        }
        // The background image loads asynchronously, and the sheet root background is set in the
        // callback once the drawable arrives.
        arguments?.getString("leaveCommentImg")?.let {
            loadDrawableFromUrl(it,requireContext()){
                requireView().findViewById<RelativeLayout>(R.id.gamescoreroot)?.background=it
            }
        }
        // Styles the publish button with the scoreColor argument and a corner radius from qb_px_4.
        createBackGroundDrawable(requireView().findViewById<TextView>(R.id.gamescore_publish),arguments?.getString("scoreColor"),resources.getDimension(R.dimen.qb_px_4))

        // A non-blank Steam id takes priority and builds the icon URL from it; otherwise the
        // gameIcon URL is used, or "" when it is null.
        if (steamgameid.isNullOrBlank()){
            requireView().findViewById<RoundImageView>(R.id.gamescore_icon)?.showImage(requireContext(),gameIcon?:"")
        }else{
            requireView().findViewById<RoundImageView>(R.id.gamescore_icon)?.showImage(requireContext(),steamgameid?.steamGamePicUrl())
        }
        requireView().findViewById<TextView>(R.id.gamescore_name)?.text=gameName


        // Shows the starting score; with the default 0F, setRating matches no branch and the bar
        // stays as laid out.
        setRating(curRating)
        requireView().findViewById<NiceRatingBar>(R.id.gamescore_ratbar)?.setOnRatingChangedListener {
            // The score is stored before redrawing, so publish always sends the value the user
            // picked last.
            curRating=it
            setRating(it)
        }

        requireView().findViewById<TextView>(R.id.gamescore_publish)?.onClick {
            val content=requireView().findViewById<EditText>(R.id.gamescore_score_et)?.text.toString()
            // Checks run in order: score, then raw length, then trimmed content. For example, "
            // ab  " has length 6 and passes the length check, but trimmed to "ab" it is letters
            // only and is rejected.
            if(curRating==0f){
                showToast("请选择评分")
                return@onClick
            }else if(content.length<5){
                showToast("有效评价不足5个字")
                return@onClick
            }else if(isOnlyDigitsOrLetters(content.trim())){
                showToast("请发表正常评价")
                return@onClick
            }
            //             gameId,要评论的游戏ID
            //             idydnNew
            //             steamgameid,steam游戏ID
            //             token,用户登陆的token
            //             content,评论内容
            //             score,评分，0为没评分
            val steamgameidValue: String = steamgameid ?: ""
            // The params go through addMac before posting; the score is sent as Float text, so 4F
            // becomes "4.0", and content is sent trimmed.
            startPostRequest("/game/releaseEvaluate.json", addMac(arrayOf(
                    "gameId" to (gameId?:""),
                    "idydnNew" to (idydnNew?:""),
                    "steamgameid" to steamgameidValue,
                    "token" to LoginManager.token,
                    "content" to content.trim(),
                    "score" to curRating.toString()
                )),callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(bean: Response<SimpleResult>) {
                    super.onSuccess(bean)
                    showToast("评价成功")
                    // The listener is told before dismiss, while the sheet is still attached.
                    scorelistener?.onGameScorePublished()
                    dismiss()
                }
                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    // A toast appears only for a MyException that carries a message; any other
                    // failure ends with no message to the user.
                    when(val excep=response?.exception){
                        is MyException->excep.errorBean?.message?.let {
                            showToast(it)
                        }
                        else -> {

                        }
                    }
                }
            })
        }

    }
}

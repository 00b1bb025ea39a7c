/*
 * A comment card that shows one game review and lets the reader vote on it as useful, useless or
 * funny. Each constructor inflates the layout first, then wires the avatar click. setmata stores
 * the review entity, and showData paints the vote buttons from it. evaluateOper sends a vote and,
 * on success, changes the stored counts and operType in place, repaints, and broadcasts the
 * change. setmata must run before any vote, because the request and the counters read the stored
 * entity.
 */
package net.dalmefen.view.cusgamecomment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.view_gamecomment.view.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.CommentEventManager
import net.dalmefen.activity.gamedetail.CommentEventType
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac
import net.dalmefen.utils.createDrawable
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.startbar.RatingStatus

import org.jetbrains.anko.textColorResource

class GameCommentDetailView : FrameLayout {

    private val TAG = "GameCommentView"
    /**
     * The review shown by the card. It is null until setmata runs, and successful votes change its
     * counters and operType in place.
     */
    private var mevaluate: GameEvaluateEntity? = null


    /**
     * Highlight colour for the selected vote button; this default holds until setmata replaces it.
     */
    private var styleColor = "#41d058"

    /**
     * Every constructor calls initView before initViewClick, because the click wiring needs the
     * views that initView inflates.
     */
    constructor(context: Context) : super(context) {
        initView()
        initViewClick()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
        initViewClick()
    }


    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        initView()
        initViewClick()

    }

    private fun initViewClick() {
        iv_gc_head.onClick {
            var user = mevaluate?.member
            // equals on a null String? returns false, so a missing member or flag shows the toast;
            // only "0" opens the user center.
            if (user?.loginOut.equals("0")) {
                context.startUserCenter(user?.companyid ?: "")
            } else {
                CusToast.show(context, "用户已注销")
            }
        }

    }

    private fun initView() {
        LayoutInflater.from(getContext()).inflate(
            R.layout.view_gamecomment,
            this,
            true
        )//将自定义的组合控件加到当前容器中，作为子控件
        // The three vote buttons map to operation types 1, 2 and 3, the same codes that showData
        // and evaluateOper use.
        post {
            ll_gcuseful?.onClick {
                evaluateOper(1)
            }

            ll_game_useless?.onClick {
                evaluateOper(2)
            }
            ll_game_happy?.onClick {
                evaluateOper(3)
            }
        }


    }

    fun setmata(
        evaluate: GameEvaluateEntity,
        gamename: String,
        gameicon: String,
        styleColor: String
    ) {
        mevaluate = evaluate
        this.styleColor = styleColor
        iv_gc_head.showImage(context, evaluate.member?.headportrait)
        tv_gc_name.text = evaluate.member?.nickname


        tv_gc_levelview?.setLevel(evaluate.member?.levelTMZ)
        // If gametime is non-blank it becomes a prefix followed by "·", then the relative creation
        // time. A missing createtime passes "刚刚" to formatTimeAgo instead.
        tv_gc_time.text = "${if (evaluate.gametime.isNullOrBlank()) "" else "${evaluate.gametime}·"}${(evaluate.createtime
            ?: "刚刚").formatTimeAgo()}"
        iv_gc_gamebg.showImage(context, gameicon)
        tv_gc_gamename.text = gamename



        // Display only; the reader cannot change the rating bar.
        tv_gc_scorebar.setRatingStatus(RatingStatus.Disable)
        // Score bands pick the star drawable: (0,2] blue, (2,3] purple, (3,4] pink, and anything
        // else yellow. Above 4, zero and negative scores all fall to yellow; for example, "0"
        // gives yellow and "3.5" gives pink. The two early returns only skip to the same content
        // and showData steps that end the method.
        if (0.0f < evaluate.score!!.toFloat() && evaluate.score!!.toFloat() <= 2.0f) {
            tv_gc_scorebar.setRating(
                evaluate.score?.toFloat() ?: 0.0f,
                context.getDrawable(
                    R.mipmap.evaluation_blueshinee
                )
            )
            tv_gc_content.text = evaluate.content
            showData()
            return
        }
        if (2.0f < evaluate.score!!.toFloat() && evaluate.score!!.toFloat() <= 3.0f) {
            tv_gc_scorebar.setRating(
                evaluate.score?.toFloat() ?: 0.0f,
                context.getDrawable(
                    R.mipmap.evaluation_purpleshinee
                )
            )
            tv_gc_content.text = evaluate.content
            showData()
            return
        }
        if (3.0f < evaluate.score!!.toFloat() && evaluate.score!!.toFloat() <= 4.0f) {
            tv_gc_scorebar.setRating(
                evaluate.score?.toFloat() ?: 0.0f,
                context.getDrawable(
                    R.mipmap.evaluation_pinkshinee
                )
            )
        } else {
            tv_gc_scorebar.setRating(
                evaluate.score?.toFloat() ?: 0.0f,
                context.getDrawable(
                    R.mipmap.evaluation_nyellowshinee
                )
            )
        }
        tv_gc_content.text = evaluate.content
        showData()
    }

    /**
     * The vote button that matches operType (1, 2 or 3) gets the style colour, white text and the
     * selected icon. The others get "#f6f8fa", gray text and plain icons, and operType 0 leaves
     * all three unselected. A null count shows as 0.
     */
    private fun showData() {
        mevaluate?.let {
            tv_gcuseful?.text = "有用${it.valuenum ?: 0}"
            tv_game_useless?.text = "没用${it.notvaluenum ?: 0}"
            tv_game_happy?.text = "欢乐${it.happynum ?: 0}"



            ll_gcuseful?.setBackground(
                when (it.operType) {
                    1 -> createDrawable(styleColor, 4f)
                    else -> createDrawable("#f6f8fa", 4f)
                }
            )

            ll_gcuseful?.tv_gcuseful?.textColorResource = when (it.operType) {
                1 -> R.color.white
                else -> R.color.black_666
            }


            ll_game_useless?.setBackground(
                when (it.operType) {
                    2 -> createDrawable(styleColor, 4f)
                    else -> createDrawable("#f6f8fa", 4f)
                }
            )


            ll_game_useless?.tv_game_useless?.textColorResource = when (it.operType) {
                2 -> R.color.white
                else -> R.color.black_666
            }

            // Same rule as the two buttons above; here the colour is picked inside createDrawable
            // instead of around it.
            ll_game_happy?.setBackground(
                createDrawable(
                    when (it.operType) {
                        3 -> styleColor
                        else -> "#f6f8fa"
                    }, 4f
                )
            )
            ll_game_happy?.tv_game_happy?.textColorResource = when (it.operType) {
                3 -> R.color.white
                else -> R.color.black_666
            }


            iv_gcuseful?.setImageResource(
                when (it.operType) {
                    1 -> R.mipmap.ic_comment_like_select
                    else -> R.mipmap.ic_comment_like
                }
            )
            iv_game_useless?.setImageResource(
                when (it.operType) {
                    2 -> R.mipmap.ic_comment_nolike_select
                    else -> R.mipmap.ic_comment_nolike
                }
            )
            iv_game_happy?.setImageResource(
                when (it.operType) {
                    3 -> R.mipmap.ic_comment_happy_select
                    else -> R.mipmap.ic_comment_happy
                }
            )

        }

    }

    /**
     * Without a token, no request is sent and a login prompt event is raised instead. With a
     * token, the GET carries the review id, the type and the token, passed through addMac.
     */
    internal fun evaluateOper(optType: Int) {
        if (!LoginManager.getToken().isNullOrBlank()) {
            startGetRequest("game/evaluateOper.json", addMac(
                "evaluateId" to mevaluate?.id.toString(),
                "type" to optType.toString(),
                "token" to LoginManager.getToken()
            ), callback = object : JsonCallback<SimpleResult>() {
                // Local counts change only after the server succeeds, so a failed request leaves
                // the card as it was.
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // First undo the earlier vote by taking one from its counter. With operType 0
                    // nothing is taken.
                    when (mevaluate?.operType) {
                        1 -> mevaluate?.valuenum = mevaluate?.valuenum?.minus(1)
                        2 -> mevaluate?.notvaluenum = mevaluate?.notvaluenum?.minus(1)
                        3 -> mevaluate?.happynum = mevaluate?.happynum?.minus(1)
                    }

                    // Tapping the vote that is already selected cancels it. Example: operType 1
                    // with valuenum 5, tap 1 again: valuenum becomes 4 and operType becomes 0.
                    if ((if (mevaluate != null) {
                            mevaluate?.operType == optType
                        } else {
                            false
                        })//如果是取消操作
                    ) {
                        mevaluate?.operType = 0
                    } else {
                        // Switching or new vote. Example: operType 1, valuenum 5 and notvaluenum
                        // 2, tap 2: valuenum becomes 4, notvaluenum becomes 3, and operType
                        // becomes 2.
                        when (optType) {
                            1 -> mevaluate?.valuenum = mevaluate?.valuenum?.plus(1)
                            2 -> mevaluate?.notvaluenum = mevaluate?.notvaluenum?.plus(1)
                            3 -> mevaluate?.happynum = mevaluate?.happynum?.plus(1)
                        }
                        mevaluate?.operType = optType
                    }
                    showData()
                    // Tells listeners which review changed and which type was tapped. optType is
                    // sent even when the tap cancelled a vote.
                    CommentEventManager.sendEvent(
                        Event(
                            CommentEventType.EVENT_COMMENT_OPETION,
                            Bundle().apply {
                                putString("id", mevaluate?.id)
                                putInt("optType", optType)
                            })
                    )
                }
            })
        } else {
            EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
        }
    }
}

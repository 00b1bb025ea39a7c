/*
 * Inflates the explore-next layout into this FrameLayout and turns taps on its buttons into calls
 * on a GameExplorNextViewListener. Like and ignore states are kept as "1"/"0" strings, set by
 * initShowState or the two change methods. The click handlers pass the current value to the
 * listener and leave the icons untouched. lastCount chooses between the next button with its
 * remaining count and the completion block. initSexShow only restyles the show-game and next
 * buttons.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible

import org.jetbrains.anko.textColorResource

import pl.droidsonroids.gif.GifImageView

/**
 * 游戏试玩跳转页面的view
 */
class GameExplorNextView : FrameLayout {
    /**
     * Every click handler reads this at tap time with a safe call, so setListener may come after
     * construction. Taps before it is set are dropped.
     */
    private var listener: GameExplorNextViewListener? = null
    /**
     * Holds the state that is reported on the next collect tap, not a toggled one. The view only
     * redraws when changeCollectState or initShowState is called.
     */
    private var isLike: String? = "0"  //是否喜欢;   0:不喜欢  1:喜欢
    private var isIgnore: String? = "0"  //是否忽略;  0:不忽略  1:忽略

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
            context,
            attributeSet,
            defStyleAttr
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gameexplor_next, this)
        // Click handlers are bound on a later main-thread pass, so taps that land before it runs
        // reach no handler.
        this.post {
            bindClicks()
        }
    }

    fun setListener(listener: GameExplorNextViewListener) {
        this.listener = listener
    }

    /**
     * 改变喜欢状态
     */
    fun changeCollectState(isLike: Boolean) {
        // Stores the same "1"/"0" encoding that initShowState receives, so a later collect tap
        // reports the state just drawn.
        this.isLike = if (isLike) "1" else "0"
        findViewById<ImageView>(R.id.gameexplor_opt_collect_icon)?.let { iconView ->
            iconView.setImageResource(if (isLike) R.mipmap.game_like_icon else R.mipmap.game_unlike_icon)
        }
        findViewById<TextView>(R.id.gameexplor_opt_collect)?.let { idTextView ->
            idTextView.text = if (isLike) "已收藏" else "收藏"
        }
    }

    /**
     * 改变忽略状态
     */
    fun changeIgnoreState(isIgnore: Boolean) {
        this.isIgnore = if (isIgnore) "1" else "0"
        findViewById<ImageView>(R.id.gameexplor_opt_ignore_icon)?.let { iconView ->
            iconView.setImageResource(if (isIgnore) R.mipmap.explor_game_igonre_icon else R.mipmap.explor_game_unigonre_icon)
        }

        findViewById<TextView>(R.id.gameexplor_opt_ignore)?.let { idTextView ->
            idTextView.text = if (isIgnore) "已忽略" else "忽略"
        }
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.gameexplor_showgame)?.onClick {
            listener?.onShowGameDetail()
        }
        findViewById<LinearLayout>(R.id.gameexplor_next)?.onClick {
            listener?.onShowNext()
        }

        findViewById<TextView>(R.id.gameexplor_complete)?.onClick {
            // The label is swapped for the GIF first. onShowNextComplete fires only 1000 ms later,
            // and the delay is posted on the GIF view.
            findViewById<TextView>(R.id.gameexplor_complete).setVisible(false)
            findViewById<GifImageView>(R.id.gameexplor_complete_gif).setVisible(true)
            // 动画播放一秒后再通知已完成
            findViewById<GifImageView>(R.id.gameexplor_complete_gif).postDelayed({
                listener?.onShowNextComplete()
            }, 1000)
        }

        findViewById<LinearLayout>(R.id.gameexplor_opt_collect_layout)?.onClick {
            // A null field is reported as "0". A tap reports the state before the change, leaving
            // the listener to decide the new one.
            listener?.onExplor_changelike(isLike ?: "0")
        }

        findViewById<LinearLayout>(R.id.gameexplor_opt_ignore_layout)?.onClick {
            listener?.onExplor_changeIgnore(isIgnore ?: "0")
        }
    }

    /**
     * 根据男女切换显示界面
     */
    fun initSexShow(isMale: Boolean) {
        // Picks one of two matched drawable and colour sets. The count text shares the next
        // label's colour so the two stay consistent.
        if (isMale) {
            findViewById<TextView>(R.id.gameexplor_showgame)?.setBackgroundResource(R.drawable.bg_cor22_solide_01b6fe)
            findViewById<LinearLayout>(R.id.gameexplor_next)?.setBackgroundResource(R.drawable.bg_cor22_border_01b6fe)
            findViewById<TextView>(R.id.gameexplor_next_text)?.textColorResource = R.color.blue_01b6fe
            findViewById<TextView>(R.id.gameexplor_next_count)?.textColorResource = R.color.blue_01b6fe
        } else {
            findViewById<TextView>(R.id.gameexplor_showgame)?.setBackgroundResource(R.drawable.bg_cor22_solide_e388bd)
            findViewById<LinearLayout>(R.id.gameexplor_next)?.setBackgroundResource(R.drawable.bg_cor22_border_e388bd)

            findViewById<TextView>(R.id.gameexplor_next_text)?.textColorResource = R.color.red_e388bd
            findViewById<TextView>(R.id.gameexplor_next_count)?.textColorResource = R.color.red_e388bd
        }
    }

    /**
     * 刚切换游戏界面的时候初始化一些数据显示
     */
    fun initShowState(likeState: String, ignoreState: String) {
        // Values are stored as given, but only "1" draws the set state. For example, likeState "2"
        // shows the unliked icon and "收藏", yet a later collect tap still sends "2".
        isLike = likeState
        isIgnore = ignoreState

        findViewById<ImageView>(R.id.gameexplor_opt_collect_icon)?.setImageResource(if (isLike == "1") R.mipmap.explor_game_like_icon else R.mipmap.explor_game_unlike_icon)
        findViewById<TextView>(R.id.gameexplor_opt_collect)?.text = if (isLike == "1") "已收藏" else "收藏"

        findViewById<ImageView>(R.id.gameexplor_opt_ignore_icon)?.setImageResource(if (isIgnore == "1") R.mipmap.explor_game_ignore_icon else R.mipmap.explor_game_unignore_icon)
        findViewById<TextView>(R.id.gameexplor_opt_ignore)?.text = if (isIgnore == "1") "已忽略" else "忽略"
    }

    /**
     * 剩余游戏试玩个数
     */
    fun lastCount(lastCount: Int) {
        // Only zero switches to the completion block. Any other value, negative included, shows
        // the next button; 3 gives "剩余3个".
        if (lastCount == 0) {
            findViewById<RelativeLayout>(R.id.gameexplor_completell)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.gameexplor_next)?.let {
                it.visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.gameexplor_completell)?.let {
                it.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.gameexplor_next)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.gameexplor_next_count)?.let {view ->
                view.text = "剩余${lastCount}个"
            }
        }
    }
}

/*
 * Renders one vote option as a bar whose width is a fraction of this view's measured width, with
 * the option title, a percentage label and a selection marker. Each constructor inflates the same
 * layout into this frame. setPercent does its work inside post so that the width it reads has been
 * measured, and its flags pick the bar background and text colours.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import kotlinx.android.synthetic.main.view_vote_progress.view.*
import net.dalmefen.R
import net.dalmefen.fragment.newfollow.AnswersEntity
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.setTextColor

class VoteProgress: FrameLayout {

    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.view_vote_progress,this,true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_vote_progress,this,true)
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet ,styleableRes){
        LayoutInflater.from(context).inflate(R.layout.view_vote_progress,this,true)
    }


    /**
     * 进度条百分比
     * isHeight 为1代表高亮
     */
    fun setPercent(percent : Float, mAnswersEntity: AnswersEntity, mIsvoer: Int, isHeight: Int){
        // Deferred with post because width reads 0 until the view has been laid out, which would
        // collapse the bar.
        post {
            // With mIsvoer 0, isHeight 1 gives the highlighted background and any other value the
            // grey one; any nonzero mIsvoer always gets grey and leaves the text colours
            // unchanged.
            if (mIsvoer == 0){
                when (isHeight) {
                    1 -> progress_bg.background = context.resources.getDrawable(R.drawable.bg_vote_1afa49)
                    else -> progress_bg.background = context.resources.getDrawable(R.drawable.bg_vote_cfd8dd)
                }
                progress_vote_name.setTextColor(context.resources.getColor(R.color.color_333333))
                progress_vote_prant.setTextColor(context.resources.getColor(R.color.color_333333))
            }else{
                progress_bg.background = context.resources.getDrawable(R.drawable.bg_vote_cfd8dd)
            }
            // A zero percent is raised to 0.02 so the bar keeps a visible sliver, e.g. 8 px on a
            // 400 px view, while the label below still reads 0% from the untouched percent.
            var temper : Float= percent
            if (temper == 0F){
                temper =0.02F
            }
            LogUtil.d("VoteProgress", "percent:$temper,width*temper/100:${width*temper},width:"+width)
            // percent is a fraction, not 0 to 100: 0.35 on a 400 px view gives a 140 px bar and
            // the label 35%.
            progress_votelayout.layoutParams = LinearLayout.LayoutParams((width*(temper)).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            progress_vote_prant.text = (percent *100).toInt().toString()+"%"
            progress_vote_name.text = mAnswersEntity.title
            // select is compared as the string "true"; any other value, including null, hides the
            // marker.
            if (mAnswersEntity.select=="true"){
                vote_progress_select.visibility = View.VISIBLE
            }else{
                vote_progress_select.visibility = View.GONE
            }
        }
    }
}

/*
 * Bottom bar for a story item. It inflates its own layout when constructed, and setNewData then
 * fills the like count, the comment count and a game badge from a StoryEntity. Counts are shown as
 * plain numbers converted with toString. The badge shows either the first linked game or a fixed
 * general-discussion fallback.
 */
package net.dalmefen.view.dynamicview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.view_dynamic_bottom_bar.view.*

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.utils.showImage

/**
 * 动态底部的点赞数、评论数与游戏信息展示
 */
class DynamicBottomBarView : FrameLayout
{
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_dynamic_bottom_bar, this)
    }

    /**
     * 设置数据
     */
    fun setNewData(storyEntity: StoryEntity)
    {
        //点赞数量
        dybotbar_like_num.text = storyEntity.likeNum.toString()

        //评论数量
        dybotbar_reply_num.text = storyEntity.commentNum.toString()

        //游戏名称 游戏图片
        val steamGames = storyEntity.steamGameLists
        // A null or empty game list gets the bundled default icon and the general discussion
        // label.
        if (steamGames.isNullOrEmpty())
        {
            dybotbar_gametype_iv.setImageResource(R.drawable.ic_pubgame_default)
            dybotbar_gametype_tv.text = "综合讨论区"
        }
        else
        {
            // Only the first game is shown, and any further entries are ignored.
            val game = steamGames[0]
            dybotbar_gametype_iv.showImage(context , game.img)
            dybotbar_gametype_tv.text = game.title
        }

    }
}

/*
 * Inflates the user level layout and fills it from a LevelEntity, showing the level number as text
 * and an optional button image.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.entity.LevelEntity
import net.dalmefen.utils.showImage

class UserLevelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {


    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_level, this)
    }


    /**
     * A null level changes nothing. A missing level number shows Lv0, and without lvButtonUrl the
     * image keeps what it showed before.
     */
    fun setLevel(level: LevelEntity?) {
        level?.run {
            findViewById<TextView>(R.id.user_level_tv).text = "Lv${nowlevelConfig?.levelnumber ?: "0"}"
            nowlevelConfig?.configMap?.lvButtonUrl?.run {
                findViewById<ImageView?>(R.id.user_level_img)?.apply {
                    showImage(context, this@run)
                }
            }
        }


    }

}

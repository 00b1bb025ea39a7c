/*
 * A card that inflates view_praisestamp_small into itself at construction. Once initState supplies
 * an entity, it fills the platform icon, game name, nickname, three counters and preview. Clicks
 * on the root layout and on the detail button both reach the same HotViewListener, which gets this
 * view back and can read entity from it. Until initState is called, no click handlers exist and
 * the layout shows its defaults.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class PraiseStampView: FrameLayout {
    var entity: ComKeyboardEntity? = null
    private var position: Int? = 0
    private var hotViewListener: HotViewListener? = null
    constructor(context: Context): super(context, null) {
        initMyAttr(null)
    }

    /**
     * Passes defStyleAttr 0 on, so the three-argument constructor does the inflating.
     */
    constructor(context: Context, attributeSet: AttributeSet): this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        initMyAttr(attributeSet)
    }

    fun initState(entity: ComKeyboardEntity?, position: Int? = 0, listener: HotViewListener? = null) {
        this.entity = entity
        this.position = position
        this.hotViewListener = listener
        initView()
        // The root click is set even when entity is null, but the detail button gets its handler
        // only in initView's non-null branch.
        onClick(findViewById<RelativeLayout>(R.id.hotkeyboard_root)) {
            hotViewListener?.onHotViewClick(this@PraiseStampView)
        }
    }

    private fun initView() {
        entity?.let {
            findViewById<ImageView>(R.id.hotkeyboard_remark_img).setImageResource(if (it.remark.equals("ios")) R.mipmap.ic_ios else R.mipmap.ic_android)
            findViewById<TextView>(R.id.hotkeyboard_name).text = it.gameName
            findViewById<TextView>(R.id.hotkeyboard_ethorname).text = it.nickname
            // A missing count shows as 0; for example, a null favoritesCount displays "0".
            findViewById<TextView>(R.id.praisecount).text = (it.favoritesCount ?: 0).toString()
            findViewById<TextView>(R.id.stampcount).text = (it.stepCount ?: 0).toString()
            findViewById<TextView>(R.id.likecount).text = (it.collectionCount ?: 0).toString()
            showImage(findViewById<ImageView>(R.id.hotkeyboard_pic), context, it.keyboardUrl, R.mipmap.ic_defalut_keyboard_preview)
            onClick(findViewById<Button>(R.id.hotkeyboard_detail)) {
                hotViewListener?.onHotViewClick(this@PraiseStampView)
            }
        }
    }
    
    fun initMyAttr(attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_praisestamp_small, this, true)
    }
}

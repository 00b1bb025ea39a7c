/*
 * Custom FrameLayout that inflates the shared-game card in every constructor and fills it from one
 * FollowModelEntity. setData queues all view updates with post, so they run on the UI thread after
 * any pending layout pass. The card shows the game image with 10f rounded corners, the title, a
 * line naming the first sharing friend with a relative share time, and the avatars of the friends
 * that have one.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat
import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.showTimeformat

//关注页分享游戏view
class ShareGameView : FrameLayout {
    private val TAG = "AppointmentView"

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_sharegame, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_sharegame, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_sharegame, this, true)
    }

    fun setData(entity: FollowModelEntity) {
        post {
            entity.apply {
                //设置图片
                pic?.let { picUrl ->
                    findViewById<ImageView>(R.id.gamepic).apply {
                        showImageCorner(context, picUrl, 10f)
                    }
                }

                //设置游戏名字
                findViewById<TextView>(R.id.gamename).apply {
                    text = title
                }

                //设置分享人时间
                shareFriendInfos?.takeIf { it.isNotEmpty() }?.apply {
                    shareFriendInfos?.get(0)?.apply {
                        // The time is parsed as yyyy-MM-dd HH:mm:ss into epoch millis and
                        // formatted by showTimeformat; a null or blank time leaves that part
                        // empty, giving for example "A...等用户分享了该游戏".
                        findViewById<TextView>(R.id.tipcontent).text =
                            "${nickname}...等用户${time?.takeIf { it.isNotBlank() }?.run { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this).time.showTimeformat() } ?: ""}分享了该游戏"
                    }
                }

                //填充头像
                shareFriendInfos?.let { friendInfos ->
                    mutableListOf<String>().apply {
                        // Null or blank avatar URLs are dropped, and addImages is called only when
                        // at least one URL remains.
                        friendInfos.forEach { itemShareFriendInfo -> itemShareFriendInfo.headportrait?.takeIf { it.isNotBlank() }?.run { add(this) } }
                    }.takeIf { it.isNotEmpty() }?.run { findViewById<MultImagesView>(R.id.multimageview).addImages(this) }
                }
            }
        }
    }
}

/*
 * Shows a preview of the quoted post, filled once from the StoryEntity passed to the constructor.
 * It shows the author as @nickname, adds a reply line for target "2", replaces the text with a
 * fixed label for product or vote posts, and shows one image for video or picture posts.
 */
package net.dalmefen.activity.publish

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.view_publish_quote.view.*

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showImage

class PublishQuoteView(context: Context,dynamic: StoryEntity) : FrameLayout(context) {
    init {
        initView(dynamic)
    }

    private fun initView(dynamic: StoryEntity) {
        LayoutInflater.from(this.context).inflate(R.layout.view_publish_quote,this)

        quote_atname.text = "@${dynamic.member?.nickname ?: ""}"

        if(dynamic.target =="2"){
            quote_reply.setVisible(true)
            // The reply line is made visible even with no reply members, but its text is set only
            // when there is at least one, using the first.
            if((dynamic.replyMember?.size ?: 0)>0){
                quote_reply.text = "回复给" + dynamic.replyMember?.get(0)?.nickname
            }
        }

        quote_content.text = if (dynamic.targetType ==3){
            "商品"
        }else if (dynamic.targetType == 4){
            "投票"
        }else{
            dynamic.content
        }

        // Type 2 shows the cover with the video overlay and type 1 shows the first thumbnail.
        // Other types leave the image area as the layout sets it.
        if(dynamic.targetType == 2){
            dynamic.coverPic?.let {
                quote_imgcontainer.setVisible(true)
                quote_video_foreimg.setVisible(true)
                quote_img.showImage(this.context,it)
            }
        }else if (dynamic.targetType == 1){
            val imgsThumbnail = dynamic.imgsThumbnail
            if(!imgsThumbnail.isNullOrEmpty()){
                quote_imgcontainer.setVisible(true)
                quote_img.showImage(this.context,imgsThumbnail[0])
            }
        }
    }
}

/*
 * Binds a story item into a grid cell. The background image is picked by targetType, and a play
 * icon is shown only for type 2. The caption uses the title, then the content, then a fixed text
 * for each type. The cell also shows like and comment counts and registers its root as a
 * child-click target for the adapter's owner.
 */
package net.dalmefen.view.dynamicview

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.utils.showImage

class DynamicUserContentAdapter(
    data: List<StoryEntity>,
    var context: Context
) : BaseQuickAdapter<StoryEntity, BaseViewHolder>(R.layout.itemcommunityuser_content, data) {
    override fun convert(helper: BaseViewHolder?, item: StoryEntity?) {
        // For other targetType values the default story icon is set, so a recycled view does not
        // keep its earlier picture.
        when(item?.targetType){
            1->{
                // Type 1 uses the first thumbnail, or the story icon when there are no thumbnails.
                if((item?.imgsThumbnail?.size?:0)>0){
                    helper?.getView<ImageView>(R.id.iv_itemcommusercont_bg)?.let {
                        it.showImage(context,item?.imgsThumbnail?.get(0),R.mipmap.storyicon)
                    }
                }else{
                    helper?.getView<ImageView>(R.id.iv_itemcommusercont_bg)?.let {
                        it.setImageResource(R.mipmap.storyicon)
                    }
                }
            }
            2->{
                // Type 2 uses coverPic, or the story icon when it is null or empty.
                if(item?.coverPic?.isNotEmpty() == true){
                    helper?.getView<ImageView>(R.id.iv_itemcommusercont_bg)?.let {
                        it.showImage(context,item?.coverPic,R.mipmap.storyicon)
                    }
                }else{
                    helper?.getView<ImageView>(R.id.iv_itemcommusercont_bg)?.let {
                        it.setImageResource(R.mipmap.storyicon)
                    }
                }
            }
            else->{
                helper?.getView<ImageView>(R.id.iv_itemcommusercont_bg)?.setImageResource(R.mipmap.storyicon)
            }
        }
        // Set on every bind, both shown and hidden, so a recycled cell never keeps a play icon
        // from a type 2 item.
        when (item?.targetType == 2) {
            true -> helper?.getView<ImageView>(R.id.iv_itemcommusercont_play)?.visibility = View.VISIBLE
            else -> helper?.getView<ImageView>(R.id.iv_itemcommusercont_play)?.visibility = View.GONE
        }

        // Example: with an empty title and content "abc" the caption is "abc". If both are empty
        // and targetType is not 1, 2 or 3, no text is set and the cell keeps its earlier caption.
        if((item?.title?.length?:0)>0){
            helper?.setText(R.id.tv_itemcommusercont_name,item?.title)
        }else if((item?.content?.length?:0)>0){
            helper?.setText(R.id.tv_itemcommusercont_name,item?.content)
        }else{
            when(item?.targetType){
                1->{
                    helper?.setText(R.id.tv_itemcommusercont_name,"发布了图片")
                }
                2->{
                    helper?.setText(R.id.tv_itemcommusercont_name,"发布了视频")
                }
                3->{
                    helper?.setText(R.id.tv_itemcommusercont_name,"发布了商品")
                }
            }
        }
        // A null count is rendered by the string template as the text "null".
        helper?.setText(R.id.tv_itemcommusercont_like,"${item?.likeNum}")
        helper?.setText(R.id.tv_itemcommusercont_message,"${item?.commentNum}")

        // Taps on the root go to whatever item-child click listener the owner set, not to an item
        // click listener.
        helper?.addOnClickListener(R.id.rl_itemcommusercont_root)
    }
}

/*
 * Binds album entries into a grid and opens pictures in a full-screen viewer. A video entry shows
 * its thumbnail with the cover overlay visible, and a picture entry shows its URL with the cover
 * hidden. convert records each bound picture row's view in viewList. showBigImage hands those
 * views and the picture URLs to ImageViewerHelper.
 */
package net.dalmefen.activity.gamedesdetail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper
import java.util.LinkedList

class AlbumAdapter(datas: List<AlbumEntity>) : BaseQuickAdapter<AlbumEntity, BaseViewHolder>(
    R.layout.item_gamealbum,datas
) {

    /**
     * Item views of bound picture rows, each listed once; video rows are never added.
     */
    private val viewList: MutableList<View> = LinkedList()

    override fun convert(helper: BaseViewHolder?, item: AlbumEntity?) {
        if(item?.video!=null){
            helper?.getView<RoundImageView>(R.id.item_album_img)?.showImage(mContext,item?.video?.img)
            helper?.setGone(R.id.item_album_cover,true)
        }else{
            helper?.setGone(R.id.item_album_cover,false)
            helper?.getView<RoundImageView>(R.id.item_album_img)?.showImage(mContext,item?.pic)
            // The contains check keeps a recycled view from being listed twice.
            helper?.itemView?.let { if (!viewList.contains(it)) viewList.add(it) }
        }

    }

    /**
     * When the sizes differ, as when a video leads the list, the tapped position is shifted down
     * by one to index pictures only. For example, with a video and three pictures, tapping
     * position 2 opens picture 1.
     */
    fun showBigImage(position: Int, url: String) {

        if(data.size==viewList.size){
            val imageList=ArrayList<ImageViewerHelper.ImageInfo>()
            for(i in data){
                if(i.video==null) imageList.add(ImageViewerHelper.ImageInfo(i.pic!!))
            }
            AppInitUtil.context?.let { ImageViewerHelper.showImages(it,viewList,imageList,position,false) }
        }else {
            val imageList = ArrayList<ImageViewerHelper.ImageInfo>()
            for (i in data) {
                if (i.video == null) imageList.add(ImageViewerHelper.ImageInfo(i.pic!!))
            }
            AppInitUtil.context?.let {
                ImageViewerHelper.showImages(
                    it,
                    viewList,
                    imageList,
                    position - 1,
                    false
                )
            }
        }

    }

}

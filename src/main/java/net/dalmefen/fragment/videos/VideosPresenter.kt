/*
 * Declares the actions a presenter for VideosView offers. These are paged video lists by merge id,
 * company, tag, author, title or device, plus praise, interest, follow, recommended accounts and
 * single-video info.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.base.BasePresenter

interface VideosPresenter : BasePresenter<VideosView> {
    fun addVideoInteresting(id : String?)
   fun listVideoByMergeId(shortVideoMergeId : String , page : String , pageSize : String , refreshstate:Int)
   fun videolistVideos(token : String , page : String , companyId : String , isMore : Boolean)
   /**
    * pageSize defaults to "10" when omitted, as size does in loadvideoVideos.
    */
   fun loadFocusvideoVideos(pageSize : String?="10" , page : Int , tagId : String)
    fun loadpersonalvideoVideos(size : String? , id : String? , page : String , loadMore : Boolean)
    fun getUserShortVideo(type : String , authorid : String , page : String , pageSize : String , loadMore : Boolean)
    fun videoVideos(title : String , token : String , page : String , isMore : Boolean)
    fun videoAllVideos(token : String , page : String , isMore : Boolean)
    fun videoidVideos(id : String , token : String , page : String , equipment : String)
    fun addVideoPraise(id : String?)
    fun loadvideoVideos(isMore : Boolean , size: String?="10" , equipment : String)
    fun deleteVideoPraise(id : String?)
    /**
     * type defaults to "0"; the adapter's follow tap reaches this with addFocus true.
     */
    fun addFocus(id : String? , layoutPosition : Int , addFocus : Boolean , type : String? = "0")
    fun getRecommendedAttention(page : Int , pageSize : Int)
    fun getShortVideoInfor(videoId : String)
}

/*
 * Result callbacks for the user dynamics screen that MineDynamicPresenterImpl drives; the empty
 * default bodies let a view implement only the callbacks it needs.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.story.RefStoryEntity

interface MineDynamicView:BaseView{
    fun showDynamicList(result:DynamicPageEntity?, curPage:Int){}
    fun showMyVideoList(result:MineVideoEntity?, curPage:Int){}
    fun showMyEvaluateList(result:PageEntity<List<MineShopCommentEntity>>?){}
    //    动态表态成功
    fun RefreshResultlike(s:String,position:Int){}
    //更新动态
    fun showupdateItem(data:RefStoryEntity?, position:Int){}
}

/*
 * Callbacks a collection screen receives from its presenter; every method has an empty default
 * body, so an implementing view overrides only the results it shows.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.story.RefStoryEntity

interface MineCollectView:BaseView{
    fun  showCollectShopList(pageentity:PageEntity<List<MineCollectShopEntity>>?){}
    //    动态收藏成功
    fun RefreshResultlike(s:String,position:Int){}
    //更新动态
    fun showupdateItem(data:RefStoryEntity?,position:Int){}
    //    回调动态列表
    fun showDynamicList(result:DynamicPageEntity?,page:Int){}
    //    回调话题列表
    fun showTopics(result:PageEntity<List<MineTopicEntity>>?,page:Int){}
}

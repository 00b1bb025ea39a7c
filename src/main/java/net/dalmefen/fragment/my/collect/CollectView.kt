/*
 * Declares the callbacks the collection presenter drives. Every method has an empty default body,
 * so a screen overrides only the ones its requests use and the rest do nothing.
 */
package net.dalmefen.fragment.my.collect

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.foot.FootEntity
import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.DynamicPageEntity
import net.dalmefen.fragment.my.ModPageEntity
import net.dalmefen.fragment.my.ShopCafeEntity
import net.dalmefen.fragment.newfind.MyGamePageEntity
import net.dalmefen.fragment.story.RefStoryEntity

interface CollectView : BaseView {
    /**
     * page is the one that was requested, handed back unchanged. A null result stands for an error
     * or an empty reply.
     */
    fun showDynamicList(result: DynamicPageEntity?, page: Int) {}
    fun showGoodList(result: PageEntity<List<ShopCafeEntity>>?, page: Int) {}
    fun showCollect(result: MyGamePageEntity?){}
    fun showCollectGames(result: PageEntity<List<FootEntity>>?, page: Int) {}
    fun deleteUserCollectByIdSuccess(position: Int) {}
    fun showCollectMods(result: ModPageEntity?, historyPage: Int) {}
    fun connectSuccess(connectUseResult: ConnectUseResult) {}
    fun showTeenagTip() {}
    fun showupdateItem(data: RefStoryEntity?, position: Int) { }
    fun RefreshResultlike(s: String, position: Int){ }
}

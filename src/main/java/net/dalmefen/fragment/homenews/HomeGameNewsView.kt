/*
 * Callbacks through which the presenter delivers results. A null news page or banner list means a
 * failed or empty reply, while the tab list parameter is non-null.
 */
package net.dalmefen.fragment.homenews

import net.dalmefen.activity.gamedetail.GameNewsEntity
import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.newfind.TopBanner

interface HomeGameNewsView : BaseView {


    fun showNewsList(result: PageEntity<MutableList<GameNewsEntity>>?)

    fun showTabList(tablist: MutableList<NewsTabEntity>)

    fun showNewsBanner(result: MutableList<TopBanner>?)
}

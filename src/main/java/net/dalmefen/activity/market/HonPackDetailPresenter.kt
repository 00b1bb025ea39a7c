/*
 * Loads a package's details and comments by package id, and game comments by Steam id.
 */
package net.dalmefen.activity.market

import net.dalmefen.base.BasePresenter

interface HonPackDetailPresenter: BasePresenter<HonPackDetailView> {
    //根据套装ID获取套装详情
    fun packageInfo(packageId: String)
    //根据套装ID获取评论信息
    fun packageComment(packageId: String)
    //根据steamId获取游戏评论信息
    fun gameCommentPackageInfoPage(steamGameId: String)

}

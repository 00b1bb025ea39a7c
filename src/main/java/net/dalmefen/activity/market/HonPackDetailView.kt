/*
 * Callbacks through which the presenter delivers parsed package info and comments.
 */
package net.dalmefen.activity.market

import net.dalmefen.base.BaseView

interface HonPackDetailView : BaseView {

    fun showPackageInfo(info: PackageInfoEntity)
    fun showPackageCommentInfo(packageComments: List<PackageCommentEntity>?)
    fun showGameCommentInfo(gameComments: List<PackageCommentEntity>)
}

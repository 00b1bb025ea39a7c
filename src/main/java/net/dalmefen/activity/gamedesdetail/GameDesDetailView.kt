/*
 * View side that receives introduction entries, or null on failure.
 */
package net.dalmefen.activity.gamedesdetail

import net.dalmefen.base.BaseView

interface GameDesDetailView : BaseView {

    fun showDesList(des: List<DesEntity>?)
}

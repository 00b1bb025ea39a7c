/*
 * Lets the presenter hand code pattern rows to the screen, or null when loading fails.
 */
package net.dalmefen.activity.codetype

import net.dalmefen.base.BaseView

interface CodeTypeView : BaseView {
    fun showCodeTypes(list: List<CodeTypeEntity>?)
}

/*
 * Loads the code pattern list and changes the selected pattern.
 */
package net.dalmefen.activity.codetype

import net.dalmefen.base.BasePresenter

interface CodeTypePresenter : BasePresenter<CodeTypeView> {
    fun listCodePattern()
    fun changeCodePattern(value: String, patternValue: String)
}

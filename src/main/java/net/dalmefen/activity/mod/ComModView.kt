/*
 * Callbacks through which ComModPresenterImpl delivers loaded data; each has an empty default
 * body, so implementers override only what they need.
 */
package net.dalmefen.activity.mod

import net.dalmefen.base.BaseView
import net.dalmefen.entity.ComPageEntity
import net.dalmefen.fragment.my.NewModEntity

interface ComModView : BaseView {
    fun showModTypeList(list: List<ModTypeEntity>) {}
    fun showMods(result: ComPageEntity<NewModEntity>?, page: Int) {}
    fun showAllModGame(entity: ComPageEntity<ModGameEntity>?, page: Int) {}
}

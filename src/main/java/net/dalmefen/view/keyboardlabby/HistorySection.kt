/*
 * Wraps a keyboard entity as a section row, or makes a header row from a name.
 */
package net.dalmefen.view.keyboardlabby

import com.chad.library.adapter.base.entity.SectionEntity

import net.dalmefen.entity.ComKeyboardEntity

class HistorySection : SectionEntity<ComKeyboardEntity> {
    constructor(entity: ComKeyboardEntity) : super(entity)
    /**
     * The true flag marks this section as a header; it carries no entity.
     */
    constructor(headerName: String) : super(true, headerName)
}

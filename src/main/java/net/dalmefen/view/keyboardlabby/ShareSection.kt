/*
 * Wraps a keyboard entity as a row, or makes a header row from a name, for ShareKeyboardAdapter.
 */
package net.dalmefen.view.keyboardlabby

import com.chad.library.adapter.base.entity.SectionEntity

import net.dalmefen.entity.ComKeyboardEntity

class ShareSection : SectionEntity<ComKeyboardEntity> {
    constructor(entity: ComKeyboardEntity) : super(entity)
    constructor(headerName: String) : super(true, headerName)
}

package net.dalmefen.activity.webrtcconnect

import net.dalmefen.entity.ComKeyboardEntity

/**
 * Receives keyboard selection events. Only onUseKeyboardChanged must be implemented; the other
 * three have empty default bodies, so implementers override just what they need.
 */
interface KeyboardManagerListener {

    fun onUseKeyboardChanged(
        keyboard: ComKeyboardEntity?,
        curUseKeyboardType: KeyboardShowType
    )

    fun onUseKeyboardChangedTip(
        content:String,
        showUse: Boolean,
    ){}

    fun onShowRecomKeyboards(
        recomOfficer:ComKeyboardEntity?,
        recomMine:ComKeyboardEntity?,
    ){}

    fun savePreviewkeyboard(originalEntity: ComKeyboardEntity,curShowType: KeyboardShowType ){

    }

}

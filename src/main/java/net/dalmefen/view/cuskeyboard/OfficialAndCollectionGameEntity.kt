package net.dalmefen.view.cuskeyboard

import net.dalmefen.entity.ComKeyboardEntity

/**
 * 官方与收藏的按键配置
 */
class OfficialAndCollectionGameEntity(
    var official: MutableList<ComKeyboardEntity>? = null,
    var collection: MutableList<ComKeyboardEntity>? = null
) {
}

/*
 * Holds three nullable Android skin URL strings and three integer weights; every URL starts as
 * null and every weight as zero.
 */
package net.dalmefen.entity

class KeyboardSkinEntity {

    // 按键皮肤
    var psSkinUrlAndroid: String? = null

    // 虚拟键盘皮肤
    var vkeyboardSkinUrlAndroid: String? = null

    // xbox手柄皮肤
    var xboxSkinUrlAndroid: String? = null

    // 按键皮肤权重
    var weight: Int? = 0

    // xbox手柄权重
    var xboxWeight: Int? = 0

    // ps手柄权重
    var psWeight: Int? = 0
}

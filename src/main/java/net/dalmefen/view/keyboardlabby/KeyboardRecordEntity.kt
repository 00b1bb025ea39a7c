package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

/**
 * 键盘使用记录实体
 */
class KeyboardRecordEntity (val myGamekeys: MutableList<ComKeyboardEntity>, val pages: Int)

package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

/**
 * 游戏键盘记录
 */
class KeyboardAllEntity (val ydnGamekeys: MutableList<ComKeyboardEntity>, val pages: Int)

package net.dalmefen.view.keyboardlabby

/**
 * The praise and stamp codes must stay distinct.
 */
val KEYBOARD_PRAISE = 1//点赞
val KEYBOARD_STAMP = 2//踩

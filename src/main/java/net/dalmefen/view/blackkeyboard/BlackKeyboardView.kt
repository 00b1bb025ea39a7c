package net.dalmefen.view.blackkeyboard

/**
 * Key category codes for word, symbol and function keys, each distinct.
 */
val KEYTYPE_WORD = 0x0
val KEYTYPE_SYMBOL = 0x1
val KEYTYPE_FUNCTION = 0x2

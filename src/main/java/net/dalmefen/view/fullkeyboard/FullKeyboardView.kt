package net.dalmefen.view.fullkeyboard

//固定
const val KEY_TYPE_DEFAULT = 0 //默认按键
//fn模式
const val KEY_TYPE_TWOKEY: Int = 2 //二键模式
/**
 * These values double as adapter view types, so each must stay unique.
 */
const val KEY_TYPE_TWOKEY_FN: Int = 3 //fn模式
//短按键
const val KEY_TYPE_SHORTKEY = 1 //短按键
const val KEY_TYPE_SHORTKEY_IMG: Int = 4 //图片短按键
const val KEY_TYPE_SHORTKEY_IMG_TWO: Int = 5 //两个图片的短按键

/*
 * Enumerates the two share themes, black and white.
 */
package net.dalmefen.fragment

enum class ShareTheme {
    //黑色主题
    BLACK,
    WHITE,
}

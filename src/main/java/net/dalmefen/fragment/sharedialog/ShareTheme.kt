/*
 * Two themes, BLACK and WHITE, with ordinals 0 and 1.
 */
package net.dalmefen.fragment.sharedialog

enum class ShareTheme {
    BLACK,
    WHITE
}

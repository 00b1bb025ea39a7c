/*
 * Enumerates three key event kinds: single click, long press and press up.
 */
package net.dalmefen.view

enum class ComposeKeyEvent {
    SINGLECLICK,LONGPRESS,PRESSUP
}

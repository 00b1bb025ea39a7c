/*
 * Three pointer-handling modes, passed along with each mouse-motion event sent to the controller
 * listener.
 */
package net.dalmefen.interfaces

enum class MouseMode {
    TouchMode,
    GamePoiterMode,
    NormalMode
}

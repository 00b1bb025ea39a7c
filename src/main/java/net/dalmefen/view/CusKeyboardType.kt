/*
 * Lists three keyboard kinds as plain enum constants with no data or behaviour.
 */
package net.dalmefen.view

enum class CusKeyboardType {
    fullKeyboard,
    cloudKeyboard,
    handKeyboard
}

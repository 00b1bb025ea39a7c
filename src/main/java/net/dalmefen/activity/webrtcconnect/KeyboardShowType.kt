/*
 * Tags the source of the keyboard in use; KeyboardShowManager persists TEMP choices and derives
 * both RECOM values from recommendations.
 */
package net.dalmefen.activity.webrtcconnect

enum class KeyboardShowType {
    RECOM_OFFICER,
    RECOM_MINE,
    TEMP,
    COMMON,
}

/*
 * Read-only record whose three required properties are all kept as plain strings, including both
 * times.
 */
package net.dalmefen.entity

class KeyboardTimeEntity(
    val keyboardId: String,
    val useTime: String,
    val createTime: String,
)

/*
 * Holds one selectable code pattern: its label, value, use flag and id.
 */
package net.dalmefen.activity.codetype

import java.io.Serializable

class CodeTypeEntity(val patternKey: String, val patternValue: String, private val isUse: Int, val id: String) : Serializable {
    fun isUse(): Int = isUse
}

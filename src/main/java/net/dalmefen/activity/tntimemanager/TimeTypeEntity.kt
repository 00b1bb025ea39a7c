/*
 * Holds one time-limit option: its label, current-use flag, id and value.
 */
package net.dalmefen.activity.tntimemanager

import java.io.Serializable

class TimeTypeEntity(val patternKey:String, private val isUse:Int, val id:String, val patter:String):Serializable {
    fun isUse() = run { isUse }
}

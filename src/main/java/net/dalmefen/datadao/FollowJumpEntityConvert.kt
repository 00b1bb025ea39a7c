/*
 * Room type converters that store a FollowJumpEntity as a Gson JSON string and read it back. Null
 * maps to null in both directions.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.newfollow.FollowJumpEntity
import net.dalmefen.utils.LogUtil

class FollowJumpEntityConvert {
    private val TAG = "FollowJumpEntityConvert"

    @TypeConverter
    fun revert(json: String?): FollowJumpEntity? {
        var data: FollowJumpEntity? = null
        if (json != null) {
            try {
                val type: Type = object : TypeToken<FollowJumpEntity?>() {}.type
                val temp = Gson().fromJson<FollowJumpEntity>(json, type)
                data = temp ?: null
            } catch (e: Exception) {
                // JSON that cannot be parsed is logged and becomes null, so a bad stored value
                // reads as an empty field instead of failing the query.
                e.printStackTrace()
                LogUtil.e(TAG, e.message, e)
                return null
            }
        }
        return data
    }

    @TypeConverter
    fun converter(data: FollowJumpEntity?): String? {
        return if (data == null) null else Gson().toJson(data)
    }


}

/*
 * Room converters for a SharedFrendEntity column, written as JSON text with Gson and parsed back
 * on read. Null maps to null.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.newfollow.SharedFrendEntity
import net.dalmefen.utils.LogUtil

class SharedFrendConvert {
    private val TAG = "SharedFrendConvert"

    @TypeConverter
    fun revert(json: String?): SharedFrendEntity? {
        var data: SharedFrendEntity? = null
        if (json != null) {
            try {
                val type: Type = object : TypeToken<SharedFrendEntity?>() {}.type
                val temp = Gson().fromJson<SharedFrendEntity>(json, type)
                data = temp ?: null
            } catch (e: Exception) {
                // A parse failure is logged and turned into null, so the read does not throw.
                e.printStackTrace()
                LogUtil.e(TAG, e.message, e)
                return null
            }
        }
        return data
    }

    @TypeConverter
    fun converter(data: SharedFrendEntity?): String? {
        return if (data == null) null else Gson().toJson(data)
    }

}

/*
 * Lets Room keep a list of SharedFrendEntity as one JSON array string. Gson builds the string on
 * write and parses it on read, each direction logs the value, and null stays null.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.newfollow.SharedFrendEntity
import net.dalmefen.utils.LogUtil

class SharedFrendListConvert {
    private val TAG = "MembersListConvert"

    @TypeConverter
    fun revert(json: String?): List<SharedFrendEntity>? {

        var data: List<SharedFrendEntity>? = null
        if (json != null) {
            try {
                // The TypeToken carries the element type, so Gson creates SharedFrendEntity
                // objects rather than generic maps.
                val type: Type = object : TypeToken<List<SharedFrendEntity?>?>() {}.type

                data = Gson().fromJson<List<SharedFrendEntity>>(json, type) as List<SharedFrendEntity>
                LogUtil.i(TAG, "revert${data}")
            }catch (e: Exception) {
                // Malformed JSON is logged and the column reads back as null.
                e.printStackTrace()
                LogUtil.e(TAG, e.message, e)
                return null
            }
        }
        return data
    }


    @TypeConverter
    fun converter(data: List<SharedFrendEntity>?): String? {
        return if (data == null) null else{
            val json = Gson().toJson(data)
            LogUtil.i(TAG, "converter${json}")
            json
        }
    }

}

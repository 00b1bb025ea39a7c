/*
 * Room converters that save a QuestionEntity as a Gson JSON string and rebuild it on read, passing
 * null through in both directions.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.newfollow.QuestionEntity
import net.dalmefen.utils.LogUtil

class QuestionEntityConvert {
    private val TAG = "FollowJumpEntityConvert"

    @TypeConverter
    fun revert(json: String?): QuestionEntity? {
        var data: QuestionEntity? = null
        if (json != null) {
            try {
                val type: Type = object : TypeToken<QuestionEntity?>() {}.type
                val temp = Gson().fromJson<QuestionEntity>(json, type)
                data = temp ?: null
            } catch (e: Exception) {
                // If the stored text cannot be parsed, the error is logged and null is returned,
                // so the query still completes.
                e.printStackTrace()
                LogUtil.e(TAG, e.message, e)
                return null
            }
        }
        return data
    }

    @TypeConverter
    fun converter(data: QuestionEntity?): String? {
        return if (data == null) null else Gson().toJson(data)
    }

}

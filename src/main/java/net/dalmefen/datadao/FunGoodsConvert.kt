/*
 * Lets Room keep a FunGoodsEntity column as JSON text: Gson serializes it on write and parses it
 * on read, and null passes through unchanged.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.newfollow.FunGoodsEntity
import net.dalmefen.utils.LogUtil

class FunGoodsConvert {
    private val TAG = "FollowJumpEntityConvert"

    @TypeConverter
    fun revert(json: String?): FunGoodsEntity? {
        var data: FunGoodsEntity? = null
        if (json != null) {
            try {
                val type: Type = object : TypeToken<FunGoodsEntity>() {}.type
                var temp = Gson().fromJson<FunGoodsEntity>(json, type)
                data = temp ?: null
            } catch (e: Exception) {
                // A parse failure is logged and returns null rather than throwing out of the Room
                // read.
                e.printStackTrace()
                LogUtil.e(TAG, e.message, e)
                return null
            }
        }
        return data
    }

    @TypeConverter
    fun converter(data: FunGoodsEntity?): String? {
        return if (data == null) null else Gson().toJson(data)
    }

}

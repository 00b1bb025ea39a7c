/*
 * Converts a GiftEntity to and from a Gson JSON string so Room can store it in one text column. A
 * null value stays null.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.newfollow.GiftEntity
import net.dalmefen.utils.LogUtil

class GiftEntityConvert {
   private val TAG = "MemberConvert"

   @TypeConverter
   fun revert(json: String?): GiftEntity? {
      var data: GiftEntity? = null
      if (json != null) {
         try {
            val type: Type = object : TypeToken<GiftEntity?>() {}.type
            data = Gson().fromJson(json, type)
         } catch (e: Exception) {
            // A malformed stored string is logged and yields null instead of an exception.
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            return null
         }
      }
      return data
   }

   @TypeConverter
   fun converter(data: GiftEntity?): String? {
      return if (data == null) null else Gson().toJson(data)
   }

}

/*
 * Room converters for a single MemberEntity column. Gson writes the object as JSON text and parses
 * it back, and null maps to null.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.story.MemberEntity
import net.dalmefen.utils.LogUtil

class MemberConvert {
   private val TAG = "MemberConvert"

   @TypeConverter
   fun revert(json: String?): MemberEntity? {
      var data: MemberEntity? = null
      if (json != null) {
         try {
            val type: Type = object : TypeToken<MemberEntity?>() {}.type
            var temp = Gson().fromJson<MemberEntity>(json, type)
            data = temp ?: null
         } catch (e: Exception) {
            // A parse error is logged and gives null, so one bad row does not abort the whole
            // query.
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            return null
         }
      }
      return data
   }

   @TypeConverter
   fun converter(data: MemberEntity?): String? {
      return if (data == null) null else Gson().toJson(data)
   }

}

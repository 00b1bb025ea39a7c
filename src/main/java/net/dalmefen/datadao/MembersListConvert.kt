/*
 * Stores a list of MemberEntity as one JSON array string for Room and parses it back with Gson.
 * Both directions log the value, and null stays null.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.dalmefen.fragment.story.MemberEntity
import net.dalmefen.utils.LogUtil

class MembersListConvert {
   private val TAG = "MembersListConvert"

   @TypeConverter
   fun revert(json: String?): List<MemberEntity>? {

      var data: List<MemberEntity>? = null
      if (json != null) {
         try {
            // TypeToken keeps the element type at runtime. Without it, Gson would fill the list
            // with generic maps instead of MemberEntity objects.
            val type: Type = object : TypeToken<List<MemberEntity?>?>() {}.type

            data = Gson().fromJson<List<MemberEntity>>(json, type) as List<MemberEntity>
            LogUtil.i(TAG, "revert${data}")
         }catch (e: Exception) {
            // On a parse failure the error is logged and the column reads as null.
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            return null
         }
      }
      return data
   }


   @TypeConverter
   fun converter(data: List<MemberEntity>?): String? {
      return if (data == null) null else{
         val json = Gson().toJson(data)
         LogUtil.i(TAG, "converter${json}")
         json
      }
   }

}

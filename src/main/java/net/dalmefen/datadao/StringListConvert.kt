/*
 * Stores a string list as one comma-joined column and splits it back into a mutable list, logging
 * each step.
 */
package net.dalmefen.datadao

import androidx.room.TypeConverter
import net.dalmefen.utils.LogUtil

class StringListConvert {
   private val TAG = "StringListConvert"

   /**
    * For example, "a,b," splits into a, b and an empty string, and remove drops the first empty
    * one.
    */
   @TypeConverter
   fun revert(string: String?): MutableList<String>? {
      LogUtil.i(TAG, "revert:$string")
      // 在Kotlin中使用split将String转换为MutableList<String>
      return string?.split(",")?.toMutableList()?.apply { remove("") }  // remove空字符串以防末尾有逗号
   }


   @TypeConverter
   fun converter(data: List<String>?): String? {
      // 在Kotlin中使用joinToString将List<String>转换为String
      return data?.joinToString(",") {
         LogUtil.i(TAG, "converter:$it")
         it
      }
   }

}

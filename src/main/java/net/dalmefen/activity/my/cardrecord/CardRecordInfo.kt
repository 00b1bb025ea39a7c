/*
 * Serializable record entry: type code, its description and creation time.
 */
package net.dalmefen.activity.my.cardrecord

import java.io.Serializable

class CardRecordInfo(
        var type:String = "",
        var typeDesc: String? = "",
        var createTime: String? = ""
) : Serializable {
}

/*
 * One points record, whose type, description and creation time are shown as text in a list row.
 */
package net.dalmefen.activity.my.integralrecord

import java.io.Serializable

class IntegralRecordInfo(var type: String = "",
                         var typeDesc: String? = "",
                         var createTime: String? = "") : Serializable

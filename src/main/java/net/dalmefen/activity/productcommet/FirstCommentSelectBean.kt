/*
 * Holds one selectable comment category, passed to NewCommentTypeSelectListener.onTypeClick.
 */
package net.dalmefen.activity.productcommet

import java.io.Serializable

class FirstCommentSelectBean(
    var showName: String? = "",
    var num: String? = "",
    var needUpKey: String? = "",
    var needUpValue: String? = ""
) : Serializable {

}

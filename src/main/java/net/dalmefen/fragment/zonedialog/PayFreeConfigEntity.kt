/*
 * Groups an option list with its default choice and a display flag, which defaults to 1.
 */
package net.dalmefen.fragment.zonedialog

import java.io.Serializable

class PayFreeConfigEntity(
    var isdisplay: Int? = 1,
    val defaultChoose: String,
    val configList: List<ConfigEntity>,
    ) : Serializable {

}

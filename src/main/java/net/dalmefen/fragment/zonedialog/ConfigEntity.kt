/*
 * An immutable option record whose title, uselimit and defaultChoose drive ConfigAdapter's labels.
 */
package net.dalmefen.fragment.zonedialog

import java.io.Serializable

class ConfigEntity(
    val title: String,
    val uselimit: String,
    val defaultChoose: String,
    val onehourcostcoin: String,
    val haveTime: Int,
) : Serializable {

}

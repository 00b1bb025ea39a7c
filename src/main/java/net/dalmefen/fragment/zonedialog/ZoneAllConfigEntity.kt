/*
 * Pairs the pay and free option groups, both required and non-null.
 */
package net.dalmefen.fragment.zonedialog

import java.io.Serializable

class ZoneAllConfigEntity(
    val pay: PayFreeConfigEntity,
    val free: PayFreeConfigEntity,

    ) : Serializable {

}

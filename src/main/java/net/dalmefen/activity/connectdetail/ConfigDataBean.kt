/*
 * Mutable Serializable configuration record that groups descriptive strings, a count, a game list
 * and billing-mode entries held as BillModeEntity objects.
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

class ConfigDataBean : Serializable {
    var typeDesc: String? = null
    var billingMode: MutableList<BillModeEntity>? = null
    var display: String? = null
    var unSmallpic: String? = null
    var count = 0
    var games: List<GameBean>? = null
    var smallpic: String? = null
    var mirrorId: String? = null
    var title: String? = null
    var config: String? = null
    /**
     * Prices start at 0f and the discount strings start empty, so reading an unset value gives no
     * null.
     */
    var newhostPrice = 0f
    var newmbPrice = 0f
    var discountTime: String? = ""
    var discountHostPrice: String? = ""
    var discountMbPrice: String? = ""


}

/*
 * Serializable detail record with banners, billing modes and a picture URL; appType defaults to
 * "2".
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

class ConfigDetailEntity : Serializable {
    var banner: List<bannerEntity>? = null
    var billingMode: List<BillModeEntity>? = null
    var contentPicUrl: String? = ""
    var appType: String? = "2"
}

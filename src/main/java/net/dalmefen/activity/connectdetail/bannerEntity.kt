/*
 * Serializable banner entry; isAdvertisting defaults to "0" and both other strings default to
 * empty.
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

class bannerEntity: Serializable {
    var picUrl: String? = ""
    var advertistingLink: String? = ""
    var isAdvertisting: String? = "0"
}

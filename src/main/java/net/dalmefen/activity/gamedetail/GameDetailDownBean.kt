/*
 * A serializable holder of four optional game detail lists, all null by default.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class GameDetailDownBean(
    var related: List<relatedBean>? =null,
    var recommend: List<recommendBean>? = null,
    var experience: List<experienceBean>? = null,
    var hongpc: List<experienceBean>? = null
) : Serializable {
}

/*
 * Serializable icon-and-title pair; TimeTicketConfigEntity holds a list of these as its special
 * rules.
 */
package net.dalmefen.fragment.lineup

import java.io.Serializable

data class SpecialruleEntity(var icon: String? = "",
                                     var title: String? = "" // 标题
                                        ): Serializable {
}

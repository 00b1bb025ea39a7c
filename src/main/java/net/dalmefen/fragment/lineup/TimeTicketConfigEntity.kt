/*
 * Detailed time-ticket configuration nesting a ConfigMapEntity and a SpecialruleEntity list; every
 * member is Serializable, so the whole tree serializes, and nested parts default to null.
 */
package net.dalmefen.fragment.lineup

import java.io.Serializable

data class   TimeTicketConfigEntity(var title: String? = "", // 标题
                                            var uselimit: String? = "",
                                            var autoBack: Int? = 0,
                                            var configinfoMap: ConfigMapEntity? = null,
                                            var specialruleListMap: List<SpecialruleEntity>? = null) : Serializable {
}

/*
 * Serializable time-ticket record: id, title, price and type as nullable strings, with the
 * detailed configuration nested in ydnCptHighconfig.
 */
package net.dalmefen.fragment.lineup

import java.io.Serializable

/**
 * Since ydnCptHighconfig defaults to null, readers must null-check it before reaching the hardware
 * spec or special rules.
 */
data class TimeTicketEntity(var id: String? = "", // 时间券id
                                    var timetickettitle: String? = "", // 标题
                                    var price: String? = "", // 时间券价格
                                    var tickettype: String? = "", // 时间券类型
                                    var firstbuy: String? = "",
                                    var ydnCptHighconfig: TimeTicketConfigEntity? = null, // 详细配置
                                    var tabindex: Int? = 0
                                        ): Serializable {
}

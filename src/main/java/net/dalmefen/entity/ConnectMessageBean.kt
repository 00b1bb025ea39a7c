/*
 * Holds a user's free-or-VIP flag and the free-user connection-timeout message.
 */
package net.dalmefen.entity

class ConnectMessageBean constructor(
    var isFree: String? = "",//是否是免费用户，1免费，2vip
    var freeResultMessage: String? = "",//免费用户rtc及服务器连接超时，将rtc类型强制修改为手柄模式的提示语
)

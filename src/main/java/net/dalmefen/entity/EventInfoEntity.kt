package net.dalmefen.entity

/**
 * 存储事件
 */
class EventInfoEntity constructor(
    val eventId: String,
    val createTime: String,
)

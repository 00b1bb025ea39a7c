package net.dalmefen.entity

/**
 * 订单数据集合
 */
class Collection(var order: MutableList<OrderSearchEntity>? = null)

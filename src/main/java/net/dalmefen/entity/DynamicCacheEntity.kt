/*
 * Holds cache limits: minimum count, day range and page size, with defaults.
 */
package net.dalmefen.entity

class DynamicCacheEntity constructor(
    /**最小缓存数量*/
    var minCacheCount:Int = 25,
    /**最大缓存天数*/
    var maxCacheDay:Int = 3,
    /**最小缓存天数*/
    var minCacheDay:Int = 1,
    /**缓存翻页条数*/
    var pageCount:Int = 50
)

/*
 * Holds marquee messages in two list forms, plus total and per-cycle times.
 */
package net.dalmefen.entity

class MarqueeEntity {

    var listRotationMes: List<String>? = null

    /**
     * Richer form of the message list, where each item carries its own close and jump settings.
     */
    var listRotationMes450: List<MarqueeSubEntity>? = null

    // 滚播总时间
    var totalTime: Int? = 60

    // 单个循环播放时间
    var oneTime: Int? = 10

}

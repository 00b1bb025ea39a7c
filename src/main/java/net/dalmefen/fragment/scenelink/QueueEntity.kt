/*
 * Mutable bean for one queue's state; the annotations on the constructor parameters give fastjson
 * the exact key names isFree and isTips.
 */
package net.dalmefen.fragment.scenelink

import com.alibaba.fastjson.annotation.JSONField

/**
 * When a key is absent, defaults mean one person queued, wait 1, release 60, usable and no time
 * reminder.
 */
class QueueEntity(
    var queueId: String? = null,
    var zoneId: String? = null,
    var queueZoneName: String? = null,
    var useLimitName: String? = null,
    var queueNumber: Int = 1,//当前排队人数
    var spendTime: Int? = 1,//预估等待时长
    var releaseTime: Int? = 60,
    var queueMessage: String? = null,
    @param:JSONField(name = "isFree")
    var isFree: Int? = 1,//是否可用   0 不可用  1 可用  2过期
    @param:JSONField(name = "isTips")
    var isTips: Int? = 0,//是否显示时间提醒  0不显示  1显示
    var config: String? = null,//排队场景提醒字段
)

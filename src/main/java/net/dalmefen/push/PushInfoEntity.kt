/*
 * Serializable holder of push data with mutable fields; the strings default to null and notifyId
 * to 0.
 */
package net.dalmefen.push

import java.io.Serializable

class PushInfoEntity(
    //传递的参数
    var mirrorId: String? = null,

    //传递的参数
    var queueId: String? = null,

    //传递的参数
    var typeDesc: String? = null,

    var type: String? = null,
    var notifyId: Int = 0
) : Serializable

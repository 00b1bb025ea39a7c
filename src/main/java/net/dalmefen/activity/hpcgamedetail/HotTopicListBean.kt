/*
 * Serializable holder of a topic name and three Num fields, all strings defaulting to empty.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class HotTopicListBean(
    var topicName: String = "",
    var discussNum: String = "",
    var joinNum: String = "",
    var readNum: String = "",
) : Serializable

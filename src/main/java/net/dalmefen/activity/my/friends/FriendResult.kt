/*
 * A nullable FriendInfo list plus nullable count and pages values, all null by default, and
 * Serializable.
 */
package net.dalmefen.activity.my.friends

import java.io.Serializable

class FriendResult(
        var data:MutableList<FriendInfo>?=null,
        var count:Int?=null,
        var pages:Int?=null
):Serializable

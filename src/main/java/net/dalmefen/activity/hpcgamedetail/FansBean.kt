/*
 * Serializable room data; because every field has a default, a no-argument constructor exists.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class FansBean(var isJoin: String? = "",
               var roomMaster: String? = "",
               var roomImg: String? = "",
               var id: String? = "",
               var roomName: String? = "",
               var roomUserNum: String? = "",
               var isOfficial: String? = ""):Serializable

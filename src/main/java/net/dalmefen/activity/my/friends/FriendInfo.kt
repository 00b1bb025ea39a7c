/*
 * One friend entry with nullable id, rate, nickname and headportrait, all null by default, and
 * Serializable.
 */
package net.dalmefen.activity.my.friends

import java.io.Serializable

class FriendInfo(var id: Int? = null,
                 var rate: String?=null,
                 var nickname: String?=null,
                 var headportrait:String?=null
                  ):Serializable

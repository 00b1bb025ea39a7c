/*
 * Holds one user's profile, including nested store statistics and a level record. Every field is
 * mutable and nullable with a default, so any argument can be left out. Counts default to 0, flags
 * to false, text to empty strings, and nested objects to null.
 */
package net.dalmefen.activity.usercenter

import net.dalmefen.entity.LevelEntity

class UserInfoEntity(
    var self:Boolean? = false,
    var companyId:String? = "",
    var nickname:String? = "",
    var username:String? = "",
    var headPoart:String? = "",
    var isauth:Int? = 0,
    var likeNum:Int? = 0,
    var fansNum:Int? = 0,
    var goodNum:Int? = 0,
    var personSign:String? = "",
    var coverUrl:String? = "",
    var attentionStatus:Int? = 0,
    var ownDeveloperStatus:Int? = 0,
    var companyDeveloperStatus:Int? = 0,
    var shield:Boolean? = false,
    var shielded:Boolean? = false,
    var store:UserStoreEntity? = null,
    var levelTMZ:LevelEntity? = null
)

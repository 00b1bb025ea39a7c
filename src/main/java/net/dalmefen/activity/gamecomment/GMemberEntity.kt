/*
 * Member profile fields, all nullable with defaults. As a data class, its equals and copy work on
 * all five fields.
 */
package net.dalmefen.activity.gamecomment

import net.dalmefen.entity.LevelEntity

data class GMemberEntity(var companyid: String? = "",
                         var nickname: String? = "",
                         var headportrait: String? = "",
                         var loginOut: Int? = 0,
                         var levelTMZ: LevelEntity? = null)

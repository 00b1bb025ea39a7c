/*
 * Serializable holder of a member's profile fields for an evaluation; all are nullable, strings
 * default to empty and levelTMZ to null.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

import net.dalmefen.entity.LevelEntity

class EvaluateMemberEntity(var nickname: String? = "",
                           var headportrait: String? = "",
                           var loginOut: String? = "",
                           var companyid: String? = "",
                           var levelTMZ: LevelEntity? = null) : Serializable

package net.dalmefen.fragment.story

import java.io.Serializable
import net.dalmefen.entity.LevelEntity

/**
 * Mutable record of a member's profile, with text fields defaulting to empty strings and an
 * optional level; being Serializable, it can be put into a Bundle or Intent extra.
 */
class MemberEntity(
    var companyId: String = "",
    var nickname: String = "",
    var headPoart: String = "",
    var mblevel: String = "",
    var isauth: String = "",
    var username: String = "",
    var like: String = "",
    var comAuth: String = "",
    var levelTMZ: LevelEntity? = null
) : Serializable

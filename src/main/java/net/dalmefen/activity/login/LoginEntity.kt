package net.dalmefen.activity.login

import java.io.Serializable

/**
 * Login result body, handed whole to startSetUsernamePassword on status 4. bindInviteCodeResult
 * comes only with an invite code (null otherwise), as its readers take it.
 */
class LoginEntity (
    var status: String,
    var companyId: String,
    var flag: String,
    var userName: String,
    var token: String,
    var bindInviteCodeResult: BindInviteCodeResultBean?

) : Serializable

package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * A game account the user keeps for connecting (account name and password), as sent in
 * accountInfoArr and listed back by listOwnAccount.
 */
class LocalAccountEntity(
        var accountNumber: String = "",
        var accountPassword: String = ""
) : Serializable

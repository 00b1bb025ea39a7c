package net.dalmefen.activity.steamemail

import java.io.Serializable

/**
 * The user's mailbox for registering a Steam account: whether it is made ("1" when registered),
 * the proposed prefix and the fixed suffix of its address, the address, the Steam account and
 * password made with it, and the steps of the registration guide.
 */
class UserMailEntity(
    var isRegister: String? = null,
    var emailDefaultBefore: String? = null,
    var emailAfter: String? = null,
    var mailAddress: String? = null,
    var account: String? = null,
    var password: String? = null,
    var list: MutableList<UserMailStepBean>? = null
) : Serializable

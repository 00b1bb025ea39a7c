package net.dalmefen.activity.login

import java.io.Serializable

/**
 * Outcome of the invite code sent with a login; its message is shown to the user when present.
 */
class BindInviteCodeResultBean(
    var message: String? = null
) : Serializable

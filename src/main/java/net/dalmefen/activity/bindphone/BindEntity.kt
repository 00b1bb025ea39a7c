package net.dalmefen.activity.bindphone

/**
 * Result of binding a phone: the token of the account it logs in.
 */
class BindEntity(
    var token: String? = null
)

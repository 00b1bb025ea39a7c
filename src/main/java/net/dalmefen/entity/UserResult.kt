/*
 * Wraps the login user info, which has no default and must be supplied.
 */
package net.dalmefen.entity

import java.io.Serializable

class UserResult(
        val loginInfo: UserInfoEntity
) : Serializable

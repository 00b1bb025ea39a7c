/*
 * Serializable wrapper for the code-login reply, holding its message, its status and the login
 * body.
 */
package net.dalmefen.activity.login

import java.io.Serializable

class LoginEntrity(
    var message: String,
    var result: LoginEntity,
    var status: String
) : Serializable

/*
 * Serializable value holder for a stored account's id, name, password and display name.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

data class SelfAccountBean(
    val id: Int,
    val accountname: String,
    val accountpassword: String,
    val accountnameshow: String
) : Serializable

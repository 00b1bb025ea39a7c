package net.dalmefen.entity

import java.io.Serializable

/**
 * The user's account answered by getUserInfo; its content is not read.
 */
class UserInfo : Serializable

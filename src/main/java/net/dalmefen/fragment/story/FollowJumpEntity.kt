/*
 * Serializable holder for a share link, empty by default.
 */
package net.dalmefen.fragment.story

import java.io.Serializable

class FollowJumpEntity(
    var shareLink: String = "") : Serializable

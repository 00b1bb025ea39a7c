/*
 * Holds a jump type with a jump URL and share link, both defaulting to empty strings.
 */
package net.dalmefen.fragment.newfollow

class FollowJumpEntity(val jumptype: Int, var jumpurl: String = "", var shareLink: String = "")

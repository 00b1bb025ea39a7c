/*
 * Holds one page of the follow list response: the page total, the entries and the count.
 */
package net.dalmefen.fragment.focusfansfocus

class UserAttentionBean(var pages: String? = "", var ydnShortVideoUserAttentions: MutableList<UserAttentionsBean>? = null, var count: String? = "")

/*
 * Holds one follow-list entry as the response supplies it. Every field is a nullable string that
 * defaults to empty, and the adapter compares the status codes as text.
 */
package net.dalmefen.fragment.focusfansfocus

class UserAttentionsBean(var id: String? = "",
                              var mutualAttention: String? = "",
                              var nickname: String? = "",
                              var headPortrait: String? = "",
                              var isMyStatus: String? = "",
                              var companyid: String? = "",
                              var authorid: String? = "",
                              var type: String? = "")

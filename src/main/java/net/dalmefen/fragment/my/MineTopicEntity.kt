/*
 * Holds topic row data; null counts make the adapter show zero-count text.
 */
package net.dalmefen.fragment.my

class MineTopicEntity(var id: String? = "", var topicName: String? = "",
                      var discussNum: String? = null, var joinNum: String? = null)

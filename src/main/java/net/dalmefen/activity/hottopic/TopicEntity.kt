/*
 * Topic row data whose counts are held as strings, not numbers.
 */
package net.dalmefen.activity.hottopic

class TopicEntity(var topicName:String? = "",
                  var discussNum:String? = "",
                  var joinNum:String? = "")

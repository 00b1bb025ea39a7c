/*
 * Wraps a nullable TopicEntity list under data, which both topic requests read.
 */
package net.dalmefen.activity.publish

class ResponseTopicEntity(var data: List<TopicEntity>? = null)

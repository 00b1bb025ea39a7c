package net.dalmefen.activity.publish

/**
 * A topic that a post can be published under.
 */
class TopicEntity(var title: String? = "")

/*
 * Payload of the getrecord response, holding the thread's messages for the adapter.
 */
package net.dalmefen.activity.feedback

class FeedBackResult(val feedbackreply: MutableList<FeedBackInteractEntity>)

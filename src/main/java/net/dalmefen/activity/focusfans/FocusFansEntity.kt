/*
 * Holds one list row: avatar source, nickname and an integer focus status.
 */
package net.dalmefen.activity.focusfans

class FocusFansEntity(val headpic: String, val nickname: String, val focusStatus: Int)

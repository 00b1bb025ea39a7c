/*
 * Pairs a list of keyboard entities with a page count.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

class KeyboardSharePageEntity(val myGamekeys: List<ComKeyboardEntity>, val pages:Int)

/*
 * Pairs a slide mouse event code, starting at SlideMouseEvent.EVENT_NO, with an optional key
 * alias.
 */
package net.dalmefen.entity

import net.dalmefen.view.cuskeyboard.SlideMouseEvent

class SlideMouseAttr(var event: Int = SlideMouseEvent.EVENT_NO, var keyAlias: String? = null)

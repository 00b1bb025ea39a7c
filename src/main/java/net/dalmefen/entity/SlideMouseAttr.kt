package net.dalmefen.entity

/**
 * event is a non-null Int that defaults to 0.
 */
class SlideMouseAttr(var event: Int = 0, var keyAlias: String? = null)

package net.dalmefen.fragment.playnow

/**
 * A label of a fast-play configuration; the code reads none of its fields.
 */
class LableBean

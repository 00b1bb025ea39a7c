/*
 * Holds the package's shared cache key.
 */
package net.dalmefen.fragment.scenelink

/**
 * Top-level, so it is read without any class.
 */
val CACHEKEY = "Scenebanner"

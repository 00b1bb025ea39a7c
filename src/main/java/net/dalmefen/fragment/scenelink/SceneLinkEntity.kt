/*
 * One read-only scene link record; every field is nullable and defaults to null.
 */
package net.dalmefen.fragment.scenelink

import java.io.Serializable

/**
 * Serializable lets instances go through Java object serialization.
 */
class SceneLinkEntity(
	val id: String? = null,
	val apptype: String? = null,
	val picurl: String? = null,
	val link: String? = null,
	val name: String? = null,
	val status: String? = null) : Serializable

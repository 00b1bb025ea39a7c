/*
 * Wraps a nullable list of AtUserEntity under data, null by default.
 */
package net.dalmefen.activity.publish

class ResUserEntity(var data: List<AtUserEntity>? = null)

/*
 * Wraps one required video URL string used by ConnectingEntity.
 */
package net.dalmefen.base

class VideoPicEntity(
    val homevideourl: String
)

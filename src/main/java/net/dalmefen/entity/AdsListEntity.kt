package net.dalmefen.entity

import java.io.Serializable

/**
 * 广告列表对象
 */
class AdsListEntity(var result: MutableList<AdEntity>? = null, var weight: String, var adverisshow: String) : Serializable

/*
 * An image url list plus one image's position in it.
 */
package net.dalmefen.activity.web

class CommImageEntity(
    var position: Int? = 0,             //图片位置
    var images: List<String>? = null    //图片url
)

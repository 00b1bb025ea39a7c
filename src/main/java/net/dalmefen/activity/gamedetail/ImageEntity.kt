/*
 * Holds a full-size image path and a thumbnail path, both serializable.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class ImageEntity(var path_full: String? = "",
                  var path_thumbnail: String? = "") :
    Serializable

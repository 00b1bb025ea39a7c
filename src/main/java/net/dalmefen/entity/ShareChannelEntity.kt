/*
 * Holds one nullable string for each of ten sharing channels. Each starts as an empty string, so
 * an unset channel reads as empty rather than null. It becomes null only when null is assigned or
 * passed explicitly.
 */
package net.dalmefen.entity

class ShareChannelEntity (var goodlook: String? = "",
                          var news:String? = "",
                          var teach:String? = "",
                          var invite:String? = "",
                          var h5page:String? = "",
                          var forfun:String? = "",
                          var forum:String? = "",
                          var invitation:String? = "",
                          var shop:String? = "",
                          var communityVideo:String? = "")

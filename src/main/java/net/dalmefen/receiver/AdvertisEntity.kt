/*
 * Holds one advertisement's fields as parsed from an intent. The id, type and layout floats are
 * required, while the text fields default to empty strings and may be null.
 */
package net.dalmefen.receiver

class AdvertisEntity(val advertistingId:String,
                     var weight:String?="",
                     var link:String?="",
                     var time:String?="",
                     var picUrl:String?="",
                     var picUrlVido: String? = "",
                     var videoTime:String?="",
                     val adType:String,
                     val xAxis:Float,
                     val yAxis:Float,
                     val width:Float,
                     val rate:Float
) {
}

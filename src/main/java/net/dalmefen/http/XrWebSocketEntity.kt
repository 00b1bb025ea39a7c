package net.dalmefen.http

/**
 * An ad the connection's WebSocket asks to show over the stream: the same fields as XrAdEntity,
 * its weight among ads shown together and how many seconds pass before it can be closed.
 */
class XrWebSocketEntity {
    var id: String? = null
    var advermodel: String? = null
    var advertype: String? = null
    var adverlocationname: String? = null
    var adverlocation: String? = null
    var adverlocationpictureurl: String? = null
    var adverisshow: String? = null
    var adverallowclose: String? = null
    var advercache: String? = null
    var adverreversetime: String? = null
    var istoast: String? = null
    var ouradvernovelmess: String? = null
    var ouradverisvertical: String? = null
    var createday: String? = null
    var createtime: String? = null
    var isdislay: String? = null
    var xaxis: String? = null
    var yaxis: String? = null
    var width: String? = null
    var rate: String? = null
    var url: String? = null
    var ouradverdescript: String? = null
    var ouradverjumpbuttonmes: String? = null
    var ouradverjumpurl: String? = null
    var ouradveroverpicture: String? = null
    var ouradverpicture: String? = null
    var ouradversecond: String? = null
    var ouradvertitle: String? = null
    var ouradvervideocoverurl: String? = null
    var ouradvervideourl: String? = null
    var toastmess: String? = null
    var ouradverurlschemes: String? = null
    var ouradverjumpareatype: String? = null
    var allowCloseSecond: String? = null
    var weight: Int? = null
}

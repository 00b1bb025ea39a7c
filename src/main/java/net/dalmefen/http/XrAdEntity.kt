package net.dalmefen.http

import java.io.Serializable

/**
 * One of the app's own ads (listAllAdvertise): where it shows (adverlocation), its picture or
 * video, its place and size on the screen, how long it stays and where a tap leads.
 */
class XrAdEntity(
    var adverlocationdescript: String? = null,
    var adverlocationtitle: String? = null,
    var hwgameid: String? = null,
    var id: String? = null,
    var advermodel: String? = null,
    var advertype: String? = null,
    var adverlocationname: String? = null,
    var adverlocation: String? = null,
    var adverlocationpictureurl: String? = null,
    var adverisshow: String? = null,
    var adverallowclose: String? = null,
    var advercache: String? = null,
    var adverreversetime: String? = null,
    var istoast: String? = null,
    var ouradvernovelmess: String? = null,
    var ouradverisvertical: String? = null,
    var createday: String? = null,
    var createtime: String? = null,
    var isdislay: Int? = null,
    var xaxis: String? = null,
    var yaxis: String? = null,
    var width: String? = null,
    var rate: String? = null,
    var adverstarttime: String? = null,
    var adverendtime: String? = null,
    var weight: String? = null,
    var allowclosesecond: String? = null,
    var url: String? = null,
    var ouradverjumpurlforerror: String? = null,
    var ouradverdescript: String? = null,
    var ouradverjumpbuttonmes: String? = null,
    var ouradverjumpurl: String? = null,
    var tipbuttonurl: String? = null,
    var ouradveroverpicture: String? = null,
    var ouradverpicture: String? = null,
    var ouradversecond: String? = null,
    var ouradvertitle: String? = null,
    var ouradvervideocoverurl: String? = null,
    var ouradvervideourl: String? = null,
    var toastmess: String? = null,
    var ouradverurlschemes: String? = null,
    var ouradverjumpareatype: String? = null,
    /** "1" or "2" keeps the play-now page from showing this ad as its banner. */
    var remark: String? = null,
    /** For a tap of type "5": "1" opens url in a web page, "2" opens the game (hwgameid). */
    var hwh5: String? = null,
    /** With hwh5 "2": "1" opens the computer detail page, "0" the game detail page. */
    var hwydn: String? = null,
    /** For a tap of type "7"/"8": the app link to open, and the link used when it can't be opened. */
    var openappurl: String? = null,
    var openapperrorurl: String? = null
) : Serializable

/*
 * Mutable item rendered by NewGudieExclusiveAdapter, which reads only title and img; all eight
 * fields are nullable Strings defaulting to empty.
 */
package net.dalmefen.fragment.newguide

class ExclusiveBean(var img: String? = "",
                    var id: String? = "",
                    var isydnNew: String? = "",
                    var title: String? = "",
                    var isydn: String? = "",
                    var homePageIsMoreFlag: String? = "",
                    var homePageIsMoreJumpUrlIos: String? = "",
                    var homePageIsMoreJumpUrlAndroid:String? = "")

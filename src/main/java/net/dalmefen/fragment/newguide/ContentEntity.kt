/*
 * Mutable content item; every String field defaults to empty, while the nested jumpLinkVo defaults
 * to null.
 */
package net.dalmefen.fragment.newguide

class ContentEntity(var id: String? = "",
                    var modelCode: String? = "",
                    var title: String? = "",
                    var subTitle: String? = "",
                    var miniPic: String? = "",
                    var gameName: String? = "",
                    var jumpLinkVo: JumpLinkVoEntity?=null)

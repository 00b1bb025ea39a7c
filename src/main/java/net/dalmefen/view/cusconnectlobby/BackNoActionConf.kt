/*
 * Holds one option's name, time value, free-default flag and VIP flag as strings.
 */
package net.dalmefen.view.cusconnectlobby

class BackNoActionConf(var name: String? = "",
                       var timeValue: String? = "",
                       var freeDefault: String? = "",
                       var haveVip: String? = "")

/*
 * One row of the shield list; shielded and logout pick ShieldAdapter's visible button.
 */
package net.dalmefen.activity.privacymanager

class ShieldEntity(var companyId: String? = "",
                   var nickname: String? = "",
                   var headPoart: String? = "",
                   var shielded: Boolean? = true,
                   var logout: Boolean? = false,
)
